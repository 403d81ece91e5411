/*
 * Estimates fees, checks balance and address, and signs and broadcasts Tezos transfers.
 * estimateFee and signTransaction both fetch gas parameters and account state, then zip them into
 * one pair that fails on a non-zero response code. Fees are derived from tradeFee, revealFee and
 * activeAccountFee. estimateFee sums all three and formats the result for display, while
 * signTransaction passes the trade and reveal fees to the signer and posts the hex-encoded result.
 * The check methods emit one ChainErrorResult whose code tells the caller which check failed.
 */
package com.walletconnect

import android.content.Context
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.model.response.xtz.XTZAccount
import com.dallavan.wallet.model.response.xtz.XTZGas
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope
import wallet.core.jni.proto.Tezos

class TezosTransferHelper : ChainTransferService {

    /**
     * Falls back to 6 decimals when the coin config lookup for the type yields null.
     */
    override fun getDecimals(tokenItem: TokenItem): Int {
        return AppModule.provideCoinConfigInfo(tokenItem.type)?.decimals ?: 6
    }

    override fun getFeePrecision(tokenItem: TokenItem): Int {
        return 0
    }

    override fun estimateFee(context: Context, tokenItem: TokenItem, jsonObject: JsonObject): Observable<FeeResult> {
        val type = tokenItem.type.lowercase()
        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        val gasInfoObservable: Observable<HttpResult<XTZGas>> =
            chainApi.getXtzGas(type)
        val accountInfoObservable: Observable<HttpResult<XTZAccount>> =
            chainApi.getXtzAccount(TokenUrlBuilder.getAccountUrl(tokenItem, null))
        val decimal = getDecimals(tokenItem)
        // zip waits for one emission from each request, and FeeDataCombiner turns a non-zero code
        // on either one into an error, so no FeeResult is emitted in that case.
        return Observable.zip(gasInfoObservable, accountInfoObservable, FeeDataCombiner()).flatMap {
            val gasInfo = it.first
            val accountInfo = it.second
            // The three fee strings are summed, then converted and formatted with the token
            // decimals. The reveal fee counts only for unrevealed accounts and the activation fee
            // only for inactive ones.
            val total = BigDecimalUtil.formatCoinAmount(
                BigDecimalUtil.parseCoin2Decimal(
                    BigDecimalUtil.add(
                        decimal,
                        tradeFee(gasInfo, decimal),
                        revealFee(accountInfo, gasInfo, decimal),
                        activeAccountFee(accountInfo, gasInfo)
                    ), decimal
                ), decimal
            )
            Observable.just(FeeResult(total))
        }
    }

    /**
     * Clamps a zero or negative fee_base_min to "0" so that a bad base value cannot shrink the
     * fee.
     */
    fun minBaseFee(gasInfo: XTZGas): String {
        val feeBaseMin = gasInfo.fee_base_min
        return if (BigDecimalUtil.compareWithZero(feeBaseMin) <= 0) {
            "0"
        } else {
            feeBaseMin
        }
    }

    /**
     * Adds the minimum base fee, a tenth of gas_limit and a fixed 169, then applies setScale 0.
     * For example, fee_base_min 100 and gas_limit 10600 give 100 + 1060 + 169 = 1329.
     */
    fun tradeFee(gasInfo: XTZGas, decimal: Int): String {
        return BigDecimalUtil.setScale(
            BigDecimalUtil.add(
                decimal,
                minBaseFee(gasInfo),
                BigDecimalUtil.mulNoScale(gasInfo.gas_limit, "0.1"),
                "169"
            ), 0
        )
    }

    /**
     * A revealed account pays no reveal fee. Otherwise the reveal fee equals the trade fee, for
     * example 1329 in the case above.
     */
    fun revealFee(accountInfo: XTZAccount, gasInfo: XTZGas, decimal: Int): String {
        val fee = tradeFee(gasInfo, decimal)
        return BigDecimalUtil.setScale(if (accountInfo.reveal) "0" else fee, 0)
    }

    /**
     * An active account pays nothing, and an inactive one pays the active_fee from the gas
     * response.
     */
    fun activeAccountFee(accountInfo: XTZAccount, gasInfo: XTZGas): String {
        return BigDecimalUtil.setScale(if (accountInfo.active) "0" else gasInfo.active_fee, 0)
    }

    override fun checkAll(
        provideResources: Context, tokenItem: TokenItem, fee: String,
        inputAmount: String, toAddress: String, jsonObject: JsonObject, checkAddress: Boolean
    ): Observable<ChainErrorResult> {
        val amount = tokenItem.balance
        return Observable.create {
            // A balance below the input amount is reported as code 1 before the address is
            // examined. An invalid address is reported as code 5, and only when checkAddress is
            // true.
            var error: ChainErrorResult = if (BigDecimalUtil.compare(amount, inputAmount) < 0) {
                ChainErrorResult(1, provideResources.getString(R.string.insufficient_balance))
            } else {
                if (checkAddress) {
                    if (!AddressUtil.checkAddress(tokenItem.type, toAddress)) {
                        ChainErrorResult(5, provideResources.getString(R.string.address_invalid))
                    } else {
                        ChainErrorResult()
                    }
                } else {
                    ChainErrorResult()
                }
            }
            it.onNext(error)
        }
    }

    override fun checkTransferAll(
        provideResources: Context, tokenItem: TokenItem, fee: String,
        inputAmount: String, toAddress: String, jsonObject: JsonObject, checkAddress: Boolean
    ): Observable<ChainErrorResult> {
        val amount = tokenItem.balance
        return Observable.create {
            val decimal = getDecimals(tokenItem)
            val error: ChainErrorResult = if (BigDecimalUtil.compare(amount, inputAmount) < 0) {
                ChainErrorResult(1, provideResources.getString(R.string.insufficient_balance))
            } else if (BigDecimalUtil.compare(amount, BigDecimalUtil.add(decimal, inputAmount, fee)) < 0) {
                ChainErrorResult(2, provideResources.getString(R.string.insufficient_fee))
            } else {
                // Passing every check yields a default ChainErrorResult().
                if (checkAddress) {
                    if (!AddressUtil.checkAddress(tokenItem.type, toAddress)) {
                        ChainErrorResult(5, provideResources.getString(R.string.address_invalid))
                    } else {
                        ChainErrorResult()
                    }
                } else {
                    ChainErrorResult()
                }
            }
            it.onNext(error)
        }
    }

    override fun signTransaction(
        isDex: Boolean, tokenItem: TokenItem, pwd: String, toAddress: String, inputAmount: String,
        fee: String, note: String, transferAll: Boolean, jsonObject: JsonObject, scope: CoroutineScope
    ): Observable<SendTxResponse> {
        // type keeps its original case for the signer, while its lowercase form is the path for
        // the gas and broadcast requests.
        val type = tokenItem.type
        val url = type.lowercase()
        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        val gasInfoObservable: Observable<HttpResult<XTZGas>> =
            chainApi.getXtzGas(url)
        val accountInfoObservable: Observable<HttpResult<XTZAccount>> =
            chainApi.getXtzAccount(TokenUrlBuilder.getAccountUrl(tokenItem, null))
        val token_decimal = getDecimals(tokenItem)
        // TransferDataCombiner ends the chain with the server message if either fetch returns a
        // non-zero code.
        return Observable.zip(gasInfoObservable, accountInfoObservable, TransferDataCombiner())
            .flatMap<Tezos.SigningOutput> { it ->
                val gasInfo = it.first
                val accountInfo = it.second
                // The same reveal flag that zeroes revealFee is passed to the signer, which keeps
                // the fee and the flag consistent.
                val is_reveal = accountInfo.reveal
                // The fees go in as scale-0 strings through toLong, and only inputAmount is
                // converted with parseDecimal2Coin. Branch and counter come from the account
                // response.
                SignUtil.sign4XTZ(
                    type,
                    pwd,
                    accountInfo.branch,
                    BigDecimalUtil.parseDecimal2Coin(inputAmount, token_decimal).toLong(),
                    toAddress,
                    revealFee(accountInfo, gasInfo, token_decimal).toLong(),
                    tradeFee(gasInfo, token_decimal).toLong(),
                    accountInfo.counter,
                    gasInfo.gas_limit.toLong(),
                    gasInfo.storage_limit.toLong(),
                    is_reveal
                )
            }
            .flatMap {
                // The encoded signing output is hex-encoded and checked with
                // SignUtil.checkSignResult. A failed check becomes an IllegalArgumentException
                // instead of a broadcast.
                val txRaw = Numeric.toHexString(it.encoded.toByteArray(), false)
                if (SignUtil.checkSignResult(txRaw)) {
                    val body = JsonObject()
                    body.addProperty("tx_raw", txRaw)
                    body.addProperty("note", note)
                    // The broadcast response is then unwrapped by HttpResultUnwrapper into a
                    // SendTxResponse or an error.
                    chainApi.sendTransaction(url, body)
                } else {
                    Observable.error(IllegalArgumentException("Sign result is empty: $txRaw"))
                }
            }
            .flatMap(HttpResultUnwrapper)
    }
}
