/*
 * Runs Conflux transfers for ChainTransferService as RxJava pipelines. Fee estimation fetches gas
 * info, and GasFeeMapper turns the gas_limit and gas_slow product into a display fee. The two
 * check methods each emit one ChainErrorResult from a companion callback, where code 0 means the
 * transfer may go ahead. Signing zips the nonce and gas requests, signs with SignUtil.sign4CFX,
 * posts the hex-encoded transaction with the note, and unwraps the server reply. Any non-zero
 * HttpResult code along the way ends the stream with an IllegalArgumentException carrying the
 * server message.
 */
package com.walletconnect

import android.content.Context
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.cfx.CfxArgs
import com.dallavan.wallet.model.response.cfx.CfxGasInfo
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import wallet.core.jni.proto.ConfluxNetwork
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.BiFunction
import io.reactivex.ObservableEmitter

class CfxTransferProvider : ChainTransferService {

    /**
     * Decimals are resolved once, before the request, and handed to GasFeeMapper, which fails the
     * stream when the gas request returns a non-zero code.
     */
    override fun estimateFee(context: Context, tokenItem: TokenItem, jsonObject: JsonObject): Observable<FeeResult> {
        val coinDecimal = getDecimals(tokenItem)
        return ServiceLocator.createService(CardanoApi::class.java)
            .getCfxGas()
            .flatMap(GasFeeMapper(coinDecimal))
    }

    /**
     * Checks only the balance against the amount and, when checkAddress is set, the address; the
     * fee is not weighed here, unlike in checkTransferAll.
     */
    override fun checkAll(provideResources: Context, tokenItem: TokenItem, fee: String, inputAmount: String, toAddress: String, jsonObject: JsonObject, checkAddress:Boolean): Observable<ChainErrorResult> {
        val balance = tokenItem.balance
        // The check runs on each subscription and emits one ChainErrorResult.
        return Observable.create { emitter: ObservableEmitter<ChainErrorResult> ->
            checkBalanceAndAddressCallback(
                balance,
                inputAmount,
                provideResources,
                checkAddress,
                tokenItem,
                toAddress,
                emitter
            )
        }
    }

    /**
     * Adds a fee step between the balance and address checks, so code 2 appears when the balance
     * covers the amount but the balance left after amount and fee is negative.
     */
    override fun checkTransferAll(provideResources: Context, tokenItem: TokenItem, fee: String, inputAmount: String, toAddress: String, jsonObject: JsonObject, checkAddress:Boolean): Observable<ChainErrorResult> {
        val balance = tokenItem.balance
        return Observable.create { emitter: ObservableEmitter<ChainErrorResult> ->
            checkBalanceAndFeeCallback(
                this,
                tokenItem,
                balance,
                inputAmount,
                provideResources,
                fee,
                checkAddress,
                toAddress,
                emitter
            )
        }
    }

    /**
     * Builds a FeeResult from the gas response: the product of gas_limit and gas_slow goes through
     * parseCoin2Decimal with the coin's decimals and is then formatted for display.
     */
    private class GasFeeMapper internal constructor(private val decimals: Int) : (HttpResult<CfxGasInfo>) -> ObservableSource<out FeeResult> {
        override fun invoke(it: HttpResult<CfxGasInfo>): ObservableSource<out FeeResult> {
            // A non-zero code throws here, and flatMap routes the exception to onError with the
            // server message.
            if (it.code != 0) {
                throw IllegalArgumentException(it.message)
            }
            val gas_slow = it.data.gas_slow
            var fee = BigDecimalUtil.formatCoinAmount(BigDecimalUtil.parseCoin2Decimal(BigDecimalUtil.mulNoScale(it.data.gas_limit, gas_slow), decimals))
            // the fee never drops below the smallest displayed amount
            if (fee.toBigDecimal() < BigDecimal("0.00000001")) {
                // For example, a formatted fee of 0.000000004 is raised to 0.00000001.
                fee = "0.00000001"
            }
            return Observable.just(FeeResult(fee))
        }
    }

    /**
     * Falls back to 18 decimals when the token type has no coin config or the config has no
     * decimals value.
     */
    override fun getDecimals(tokenItem: TokenItem): Int {
        return AppModule.provideCoinConfigInfo(tokenItem.type)?.decimals?: 18
    }

    override fun getFeePrecision(tokenItem: TokenItem): Int {
        return 0
    }

    /**
     * The gas price that gets signed comes from a freshly fetched gas_slow, not from the fee
     * argument. The amount is converted with the token's decimals, and the lowercased token type
     * names the chain for the send request.
     */
    override fun signTransaction(isDex:Boolean, tokenItem: TokenItem, pwd: String, toAddress: String, inputAmount: String, fee: String, note: String, transferAll:Boolean, jsonObject: JsonObject, scope: CoroutineScope): Observable<SendTxResponse> {
        val decimals = getDecimals(tokenItem)
        val chain = tokenItem.type.lowercase()
        val walletApi = ServiceLocator.createService(CardanoApi::class.java)
        // zip waits for one result from each request, so signing starts only after both the nonce
        // and the gas info have arrived; GasArgsZipper throws if either has a non-zero code.
        return Observable.zip(walletApi.getCfxNonce(), walletApi.getCfxGas(), GasArgsZipper())
            .flatMap(SignTransactionMapper(inputAmount, decimals, pwd, toAddress))
            .flatMap(SendSignedTransactionMapper(walletApi, chain, note))
            .flatMap(SendResultUnwrapper)
    }

    companion object {
        /**
         * Checks run in order and the first failure wins: code 1 when the balance is below the
         * amount, then code 5 for an invalid address if checkAddress is true, otherwise code 0.
         * For example, balance 0.5 and amount 1 give code 1 even when the address is also invalid.
         */
        private fun checkBalanceAndAddressCallback(balance: String, amount: String, provideResources: Context, checkAddress: Boolean, tokenItem: TokenItem, toAddress: String, emitter: ObservableEmitter<ChainErrorResult>) {
            var result: ChainErrorResult
            result = if (BigDecimalUtil.compare(balance, amount) < 0) {
                ChainErrorResult(1, provideResources.getString(R.string.insufficient_balance))
            } else if (checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress)) {
                ChainErrorResult(5, provideResources.getString(R.string.address_invalid))
            } else {
                ChainErrorResult(0)
            }
            emitter.onNext(result)
        }

        /**
         * Gas limit and gas price (gas_slow) come from the gas info, while chain id, nonce, epoch
         * number and storage limit come from the Conflux args. The amount goes through
         * parseDecimal2Coin with the token's decimals, and the symbol passed to sign4CFX is always
         * "CFX".
         */
        internal class SignTransactionMapper constructor(private val inputAmount: String, private val decimals: Int, private val pwd: String, private val toAddress: String) : (Pair<CfxArgs, CfxGasInfo>) -> ObservableSource<out ConfluxNetwork.SigningOutput> {
            override fun invoke(it: Pair<CfxArgs, CfxGasInfo>): ObservableSource<out ConfluxNetwork.SigningOutput> {
                val cfxGasInfo = it.second
                val gasLimit = cfxGasInfo.gas_limit
                val gasPrice = cfxGasInfo.gas_slow
                val cfxArgs = it.first
                val chainId = cfxArgs.chain_id
                val nonce = cfxArgs.nonce
                val epochNumber = cfxArgs.epoch_number
                val storageLimit = cfxArgs.storage_limit
                val amount = BigDecimalUtil.parseDecimal2Coin(inputAmount, decimals)
                return SignUtil.sign4CFX("CFX", pwd, amount, toAddress, gasLimit, gasPrice, chainId, nonce, epochNumber, storageLimit)
            }
        }

        /**
         * Hex-encodes the signed bytes with the prefix flag set and posts them as tx_raw, together
         * with the note, to the chain named by type. If SignUtil.checkSignResult rejects the hex
         * string, the stream errors and no request is sent.
         */
        private class SendSignedTransactionMapper constructor(private val api: CardanoApi, private val type: String, private val note: String) : (ConfluxNetwork.SigningOutput) -> ObservableSource<out HttpResult<SendTxResponse>> {
            override fun invoke(it: ConfluxNetwork.SigningOutput): ObservableSource<out HttpResult<SendTxResponse>> {
                val tradeHash = Numeric.toHexString(it.encoded.toByteArray(), true)
                if (SignUtil.checkSignResult(tradeHash)) {
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("tx_raw", tradeHash)
                    jsonObject.addProperty("note", note)
                    return api.sendTransaction(type, jsonObject)
                }
                return Observable.error(IllegalArgumentException("Sign result is empty: $tradeHash"))
            }
        }

        /**
         * Code 0 yields the SendTxResponse; any other code ends the stream with the server
         * message.
         */
        private object SendResultUnwrapper : (HttpResult<SendTxResponse>) -> ObservableSource<out SendTxResponse> {
            override fun invoke(it: HttpResult<SendTxResponse>): ObservableSource<out SendTxResponse> {
                return if (it.code == 0) {
                    Observable.just(it.data)
                } else {
                    Observable.error(IllegalArgumentException(it.message))
                }
            }
        }

        /**
         * Pairs the nonce args with the gas info. When both calls fail, the nonce error is
         * reported, because t1 is checked first.
         */
        private class GasArgsZipper : BiFunction<HttpResult<CfxArgs>, HttpResult<CfxGasInfo>, Pair<CfxArgs, CfxGasInfo>> {
            override fun apply(
                t1: HttpResult<CfxArgs>,
                t2: HttpResult<CfxGasInfo>
            ): Pair<CfxArgs, CfxGasInfo> {
                if (t1.code == 0 && t2.code == 0) {
                    return Pair(t1.data, t2.data)
                }
                if (t1.code != 0) {
                    throw IllegalArgumentException(t1.message)
                }
                throw IllegalArgumentException(t2.message)
            }
        }

        /**
         * Same order as the address check, with a fee step added: code 1 when the balance is below
         * the amount, code 2 when BigDecimalUtil.sub of balance, amount and fee at the coin's
         * decimals is below zero, code 5 for a bad address when checkAddress is set, else 0.
         * Because the balance check comes first, code 1 takes priority when the amount alone is
         * too large.
         */
        private fun checkBalanceAndFeeCallback(provider: CfxTransferProvider, tokenItem: TokenItem, balance: String, amount: String, provideResources: Context, feeStr: String, checkAddress: Boolean, toAddress: String, emitter: ObservableEmitter<ChainErrorResult>) {
            var result: ChainErrorResult
            val coinDecimal = provider.getDecimals(tokenItem)
            result = if (BigDecimalUtil.compare(balance, amount) < 0) {
                ChainErrorResult(1, provideResources.getString(R.string.insufficient_balance))
            } else if (BigDecimalUtil.compareWithZero(BigDecimalUtil.sub(coinDecimal, balance, amount, feeStr)) < 0) {
                ChainErrorResult(2, provideResources.getString(R.string.insufficient_fee))
            } else if (checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress)) {
                ChainErrorResult(5, provideResources.getString(R.string.address_invalid))
            } else {
                ChainErrorResult(0)
            }
            emitter.onNext(result)
        }

    }
}
