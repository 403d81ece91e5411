/*
 * Implements the ChainTransferService contract for APT transfers: it reads token decimals,
 * estimates a fee, validates a transfer, then signs and broadcasts it. Fee estimation and signing
 * both fetch chain arguments through CardanoApi. Signing first waits for both the chain arguments
 * and the account nonce, then passes them to SignUtil.signAptos, Base64-encodes the signed string
 * and posts it with sendTransaction. Any server response whose code is not 0 becomes an
 * IllegalArgumentException that carries the server message. Each validation method emits one
 * ChainErrorResult, and the no-argument result means every check passed.
 */
package com.walletconnect

import android.content.Context
import android.util.Base64
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import kotlinx.coroutines.CoroutineScope
import io.reactivex.Observable

class AptTransferService: ChainTransferService {
    /**
     * The decimals come from the coin config keyed by the token type; checkTransferAll uses them
     * when it adds the amount and the fee.
     */
    override fun getDecimals(tokenItem: TokenItem): Int {
        return AppModule.provideCoinConfigInfo(tokenItem.type).decimals
    }

    override fun estimateFee(context: Context, tokenItem: TokenItem, jsonObject: JsonObject
    ): Observable<FeeResult> {
        // The fee is gas_price multiplied by gas_limit_max, scaled with 8 decimal places and then
        // trimmed by subZeroAndDot.
        return ServiceLocator.createService(CardanoApi::class.java).getChainArgs(tokenItem.type.lowercase())
            .flatMap {
                // A code of 0 means success; any other code turns the stream into an error with
                // the server message.
                if (it.code == 0) {
                    Observable.just(
                        FeeResult(
                            BigDecimalUtil.subZeroAndDot(
                                BigDecimalUtil.parseCoin2DecimalCanShowZero(
                                    BigDecimalUtil.mul(
                                        it.data.gas_price.toString(),
                                        it.data.gas_limit_max.toString()
                                    ), 8
                                )
                            )
                        )
                    )
                } else {
                    Observable.error(java.lang.IllegalArgumentException(it.message))
                }
            }
    }

    override fun checkAll(provideResources: Context, tokenItem: TokenItem, fee: String, inputAmount: String,
        toAddress: String, jsonObject: JsonObject, checkAddress: Boolean): Observable<ChainErrorResult> {
        // The balance is read when this method is called, not when the observable is subscribed.
        val balance = tokenItem.balance
        return Observable.create { emitter ->
            run {
                // 先验证余额是否足够支付交易金额
                if (BigDecimalUtil.compare(balance, inputAmount) < 0) {
                    // Only the first failing check is emitted, so a short balance reports code 1
                    // even if the address is also invalid; the fee plays no part in this method.
                    emitter.onNext(
                        ChainErrorResult(
                            1,
                            provideResources.getString(R.string.insufficient_balance)
                        )
                    )
                } else if (checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress)) { // 检验地址
                    emitter.onNext(
                        ChainErrorResult(
                            5,
                            provideResources.getString(R.string.address_invalid)
                        )
                    )
                } else {
                    // An empty ChainErrorResult signals that both checks passed.
                    emitter.onNext(ChainErrorResult())
                }
            }
        }
    }

    override fun checkTransferAll(provideResources: Context, tokenItem: TokenItem, fee: String, inputAmount: String,
        toAddress: String, jsonObject: JsonObject, checkAddress: Boolean): Observable<ChainErrorResult> {
        val balance = tokenItem.balance
        return Observable.create { emitter ->
            run {
                // The decimals fix the scale used by BigDecimalUtil.add when it sums the amount
                // and the fee.
                val decimals = getDecimals(tokenItem)
                // 先验证余额是否足够支付交易金额
                if (BigDecimalUtil.compare(balance, inputAmount) < 0) {
                    emitter.onNext(
                        ChainErrorResult(
                            1,
                            provideResources.getString(R.string.insufficient_balance)
                        )
                    )
                } else if (BigDecimalUtil.compare(balance, BigDecimalUtil.add(decimals, inputAmount, fee)) < 0) { // 验证余额是否足够支付金额和手续费
                    emitter.onNext(
                        ChainErrorResult(
                            2,
                            provideResources.getString(R.string.insufficient_fee)
                        )
                    )
                } else if (checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress)) { // 检验地址
                    emitter.onNext(
                        ChainErrorResult(
                            5,
                            provideResources.getString(R.string.address_invalid)
                        )
                    )
                } else {
                    emitter.onNext(ChainErrorResult())
                }
            }
        }
    }

    override fun signTransaction(isDex: Boolean,
        tokenItem: TokenItem, pwd: String, toAddress: String, inputAmount: String, fee: String,
        note: String, transferAll: Boolean, jsonObject: JsonObject, scope: CoroutineScope): Observable<SendTxResponse> {
        val coinName = tokenItem.type.lowercase()
        val api = ServiceLocator.createService(CardanoApi::class.java)
        // Fetch the chain arguments and the account nonce together
        val zip = Observable.zip(
            api.getChainArgs(coinName),
            api.getNonce(coinName),
            ChainArgsNonceZipper()
        )
        return zip.flatMap {
            val chainArgs = it.first
            val nonceBean = it.second

            // The sender address is always looked up for "APT", whatever tokenItem.type holds.
            val fromAddress = StoredKeyUtil.getReceiptAddressByCoin("APT")
            val chainId = chainArgs.chain_id

            LogUtil.d("AptChain", "chainId = ${chainId}")

            val sequenceNumber = nonceBean.nonce
            val gasUnitPrice = chainArgs.gas_price
            val maxGasAmount = chainArgs.gas_limit_max
            val expirationTimestampSecs = chainArgs.expiration_time

            // The amount is converted with 8 decimal places, the same scale estimateFee uses, and
            // then narrowed to a Long.
            val amount: Long = BigDecimalUtil.parseDecimal2Coin(inputAmount, 8).toLong()

            SignUtil.signAptos(
                tokenItem.type,
                pwd,
                amount,
                toAddress,
                chainId!!,
                fromAddress,
                sequenceNumber,
                gasUnitPrice!!,
                maxGasAmount!!,
                expirationTimestampSecs!!
            )
        }.flatMap { signedData ->
            LogUtil.d("AptChain", "signedData = ${signedData}")
            // Broadcasting happens only when checkSignResult accepts the signed string; otherwise
            // the error message includes that string.
            if (SignUtil.checkSignResult(signedData)) {
                val base64Result =
                    Base64.encodeToString(signedData.toByteArray(), Base64.NO_WRAP)
                val body = JsonObject()
                body.addProperty("tx_raw", base64Result)
                // The note field is always sent empty, so the note parameter never reaches the
                // server.
                body.addProperty("note", "")
                api.sendTransaction(coinName, body)
            } else {
                Observable.error(java.lang.IllegalArgumentException("Sign result is empty: $signedData"))
            }
        }.flatMap {
            // This unwraps the broadcast response, so subscribers receive only its data or an
            // error.
            if (it.code == 0) {
                Observable.just(it.data)
            } else {
                Observable.error(java.lang.IllegalArgumentException(it.message))
            }
        }
    }

    override fun getFeePrecision(tokenItem: TokenItem): Int {
        return 0
    }
}
