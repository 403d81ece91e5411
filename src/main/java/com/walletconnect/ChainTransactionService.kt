/*
 * Implements ChainTransferService for a coin whose destinations may carry a memo after '#', which
 * splitAddressAndMemo separates before every check or signing. Fee estimation reads base_fee from
 * getXlmBlock, and the two check methods validate balance, fee and address in a fixed order.
 * Signing first fetches the account data through getXlmBalance and signs with SignUtil.sign4XLM.
 * It then passes the output through BroadcastSignedTx and UnwrapSendTxResult, so a non-zero
 * response code at any network step ends the stream with an error.
 */
package com.walletconnect

import android.content.Context
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import kotlinx.coroutines.CoroutineScope
import io.reactivex.Observable

class ChainTransactionService : ChainTransferService {

    /** Splits "address#memo" into address and memo; without exactly one '#' the memo is empty. */
    private fun splitAddressAndMemo(toAddress: String): Pair<String, String> {
        // A trailing '#' as in "ABC#" still splits into two parts, giving an empty memo, while
        // "a#b#c" keeps the whole string, separators included, as the address.
        val split = toAddress.split("#")
        val address: String
        val memo: String
        if (split.size == 2) {
            address = split[0]
            memo = split[1]
        } else {
            address = toAddress
            memo = ""
        }
        return Pair(address, memo)
    }

    override fun getDecimals(tokenItem: TokenItem): Int {
        // Falls back to 7 when the coin type has no config entry; every amount and fee conversion
        // in this class uses this value.
        return AppModule.provideCoinConfigInfo(tokenItem.type)?.decimals ?: 7
    }

    override fun getFeePrecision(tokenItem: TokenItem): Int = 0

    override fun estimateFee(
        context: Context,
        tokenItem: TokenItem,
        jsonObject: JsonObject
    ): Observable<FeeResult> {
        val coin = tokenItem.type.lowercase()
        return ServiceLocator.createService(CardanoApi::class.java)
            .getXlmBlock(coin)
            .flatMap { response ->
                if (response.code == 0) {
                    val decimals = getDecimals(tokenItem)
                    // A missing base_fee is treated as "0" and scaled by the same decimals used
                    // for amounts.
                    val fee = BigDecimalUtil.parseCoin2Decimal(response.data?.base_fee ?: "0", decimals)
                    // If the formatted fee is not greater than zero, "0" is emitted instead.
                    Observable.just(FeeResult(BigDecimalUtil.subZeroAndDot(fee).takeIf { BigDecimalUtil.compareWithZero(it) > 0 } ?: "0"))
                } else {
                    // A non-zero response code ends the stream with the server's message.
                    Observable.error(IllegalArgumentException(response.message))
                }
            }
    }

    override fun checkAll(
        provideResources: Context,
        tokenItem: TokenItem,
        fee: String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject,
        checkAddress: Boolean
    ): Observable<ChainErrorResult> {
        // Only the address part is validated; the memo plays no role in the checks.
        val (address, _) = splitAddressAndMemo(toAddress)
        val amount = tokenItem.balance
        // Emits a single result through onNext without calling onComplete.
        return Observable.create { emitter ->
            emitter.onNext(
                when {
                    // The first failing check wins: code 1 when the balance is below the input
                    // amount, then code 5 for an invalid address. An empty ChainErrorResult means
                    // every check passed, and the fee is not considered here.
                    BigDecimalUtil.compare(amount, inputAmount) < 0 ->
                        ChainErrorResult(1, provideResources.getString(R.string.insufficient_balance))
                    checkAddress && !AddressUtil.checkAddress(tokenItem.type, address) ->
                        ChainErrorResult(5, provideResources.getString(R.string.address_invalid))
                    else -> ChainErrorResult()
                }
            )
        }
    }

    override fun checkTransferAll(
        provideResources: Context,
        tokenItem: TokenItem,
        fee: String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject,
        checkAddress: Boolean
    ): Observable<ChainErrorResult> {
        val (address, _) = splitAddressAndMemo(toAddress)
        val amount = tokenItem.balance
        return Observable.create { emitter ->
            val decimals = getDecimals(tokenItem)
            // Unlike checkAll, this also needs the balance to cover amount plus fee. With balance
            // 10, input 9.5 and fee 0.6, the first check passes, but the sum 10.1 exceeds 10 and
            // gives code 2.
            if (BigDecimalUtil.compare(amount, inputAmount) < 0) {
                emitter.onNext(
                    ChainErrorResult(
                        1,
                        provideResources.getString(R.string.insufficient_balance)
                    )
                )
            } else if (BigDecimalUtil.compare(amount, BigDecimalUtil.add(decimals, inputAmount, fee)) < 0) {
                emitter.onNext(
                    ChainErrorResult(
                        2,
                        provideResources.getString(R.string.insufficient_fee)
                    )
                )
            } else if (checkAddress && !AddressUtil.checkAddress(tokenItem.type, address)) {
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

    override fun signTransaction(
        isDex: Boolean,
        tokenItem: TokenItem,
        pwd: String,
        toAddress: String,
        inputAmount: String,
        fee: String,
        note: String,
        transferAll: Boolean,
        jsonObject: JsonObject,
        scope: CoroutineScope
    ): Observable<SendTxResponse> {
        // The memo is handed to the signer, and the address part becomes the recipient.
        val (address, memo) = splitAddressAndMemo(toAddress)
        val coin = tokenItem.type
        val coinName = tokenItem.type.lowercase()
        val walletApi = ServiceLocator.createService(WalletApi2::class.java)
        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        return chainApi.getXlmBalance(coinName)
            .flatMap { response ->
                if (response.code == 0) {
                    val balance = response.data
                    val decimals = getDecimals(tokenItem)
                    // The amount and fee use the same decimals; the amount is converted to Long
                    // and the fee to Int.
                    val sendAmount = BigDecimalUtil.parseDecimal2Coin(inputAmount, decimals).toLong()
                    // The sender address comes from the stored key for this coin type.
                    val fromAddress = StoredKeyUtil.getReceiptAddressByCoin(coin)
                    val feeValue = BigDecimalUtil.parseDecimal2Coin(fee, decimals).toInt()
                    // The signer returns an Observable, so a signing failure propagates as a
                    // stream error before any broadcast.
                    SignUtil.sign4XLM(coin, pwd, fromAddress, address, sendAmount, feeValue, memo, balance.sequence, true)
                } else {
                    Observable.error(IllegalArgumentException(response.message))
                }
            }.flatMap(BroadcastSignedTx(chainApi, coinName)).flatMap(UnwrapSendTxResult)
    }
}
