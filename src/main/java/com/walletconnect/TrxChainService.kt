/*
 * Implements TRX transfers: token decimals, fee estimation, pre-send checks and the signing
 * pipeline. Fee estimation and signing both start from a freshly fetched block and chain fee
 * arguments, then chain the small unwrapper, loader, signer and broadcaster classes as flatMap
 * steps, so any nonzero HTTP code becomes a stream error. The checks emit a ChainErrorResult coded
 * 1 for low balance, 2 for low fee or 5 for a bad address, or a no-argument result when all pass.
 * Amounts arrive as decimal strings and are scaled to integer base units using the token's
 * decimals.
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
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import kotlinx.coroutines.CoroutineScope
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class TrxChainService : ChainTransferService {
    /**
     * Always returns 0, whatever the token.
     */
    override fun getFeePrecision(tokenItem: TokenItem): Int {
        return 0
    }

    override fun getDecimals(tokenItem: TokenItem): Int {
        val coinConfigInfo = AppModule.provideCoinConfigInfo(tokenItem.type)
        // Falls back to 6 decimals when no coin config exists for the token type.
        return coinConfigInfo?.decimals ?: 6
    }

    /**
     * Expects toAddress and inputAmount keys in jsonObject; if either is missing, reading it
     * throws before any stream is built.
     */
    override fun estimateFee(
            resources: Context,
            tokenItem: TokenItem,
            jsonObject: JsonObject
    ): Observable<FeeResult> {
        val toAddress = jsonObject["toAddress"].asString
        val inputAmount = jsonObject["inputAmount"].asString
        val decimal: Int = getDecimals(tokenItem)
        val from = StoredKeyUtil.getReceiptAddressByCoin("TRX")
        // Multiplies the input by 10^decimals to get base units; with 6 decimals, an input of 1.5
        // becomes 1500000.
        val amount: String = BigDecimalUtil.mul(inputAmount, BigDecimalUtil.pow("10", decimal).toPlainString(), 0)
        val walletApi = ServiceLocator.createService(CardanoApi::class.java)
        // Fee path: fetch the block, request a plan sized from it with an empty note, unwrap the
        // chain arguments, then emit only trx_fee.
        return walletApi.getTrxBlock().flatMap(TrxBlockUnwrapper)
            .flatMap(TrxPlanRequest(amount, toAddress, "", walletApi, from, inputAmount))
            .flatMap(TrxChainArgsUnwrapper)
            .flatMap(TrxFeeExtractor)
    }

    /**
     * Checks the balance against inputAmount first, then the address if checkAddress is true; the
     * first failing check decides the single emitted result.
     */
    override fun checkAll(
            provideResources: Context,
            tokenItem: TokenItem,
            fee: String,
            inputAmount: String,
            toAddress: String,
            jsonObject: JsonObject,
            checkAddress: Boolean
    ): Observable<ChainErrorResult> {
        // The balance is captured when checkAll is called, not when the stream is subscribed.
        val balance = tokenItem.balance
        return Observable.create(
                ObservableOnSubscribe { emitter: ObservableEmitter<ChainErrorResult> ->
                    if (BigDecimalUtil.compare(balance, inputAmount) < 0) {
                        emitter.onNext(ChainErrorResult(1, provideResources.getString(
                                R.string.insufficient_balance)))
                    } else if (checkAddress && !AddressUtil.checkAddress(
                                    tokenItem.type, toAddress)) {
                        emitter.onNext(ChainErrorResult(
                                5, provideResources.getString(
                                R.string.address_invalid)))
                    } else {
                        // An empty ChainErrorResult signals that every check passed.
                        emitter.onNext(ChainErrorResult())
                    }
                })
    }

    /**
     * Works like checkAll, with an extra fee check between the balance and address checks that
     * requires the amount plus fee to fit in the balance.
     */
    override fun checkTransferAll(
            provideResources: Context,
            tokenItem: TokenItem,
            fee: String,
            inputAmount: String,
            toAddress: String,
            jsonObject: JsonObject,
            checkAddress: Boolean
    ): Observable<ChainErrorResult> {
        val balance: String = tokenItem.balance
        return Observable.create(
                ObservableOnSubscribe { emitter: ObservableEmitter<ChainErrorResult> ->
                    val decimal: Int = getDecimals(tokenItem)
                    // Order matters: a balance below the amount alone reports code 1, and code 2
                    // is reported only when the amount fits but amount plus fee does not. For
                    // example, balance 10, amount 9.5 and fee 1 give code 2.
                    if (BigDecimalUtil.compare(balance, inputAmount) < 0) {
                        emitter.onNext(ChainErrorResult(
                                1, provideResources.getString(
                                R.string.insufficient_balance)))
                    } else if (BigDecimalUtil.compare(balance, BigDecimalUtil.add(decimal, inputAmount, fee)) < 0) {
                        emitter.onNext(
                                ChainErrorResult(
                                        2,
                                        provideResources.getString(
                                                R.string.insufficient_fee)
                                )
                        )
                    } else if (checkAddress && !AddressUtil.checkAddress(
                                    tokenItem.type, toAddress)) {
                        emitter.onNext(ChainErrorResult(
                                5, provideResources.getString(
                                R.string.address_invalid)))
                    } else {
                        emitter.onNext(ChainErrorResult())
                    }
                })
    }

    /**
     * Builds the send pipeline: fetch the block, load chain args and server time, sign with pwd,
     * broadcast with note, then unwrap the response. The signed transaction uses an empty memo;
     * the caller's note goes only into the broadcast body.
     */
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
        val decimals: Int = getDecimals(tokenItem)
        // Uses the same base-unit scaling as estimateFee, so the planned size and the signed
        // amount agree.
        val amount: String = BigDecimalUtil.mul(inputAmount, BigDecimalUtil.pow("10", decimals).toPlainString(), 0)
        // The lowercased token type is passed to TrxBroadcaster as the coin type for
        // sendTransaction.
        val type = tokenItem.type.lowercase()
        val walletApi2: WalletApi2 =
                ServiceLocator.createService(WalletApi2::class.java)
        val walletApi: CardanoApi = ServiceLocator.createService(CardanoApi::class.java)
        // Each step runs only after the previous one emits, so a failed HTTP code stops the chain
        // before signing or broadcasting.
        return walletApi.getTrxBlock().flatMap(TrxBlockResponseUnwrapper)
            .flatMap(TrxChainArgsLoader(amount, toAddress, "", walletApi, inputAmount, walletApi2))
            .flatMap(TrxSigner(pwd, amount, toAddress, ""))
            .flatMap(TrxBroadcaster(walletApi, type, note))
            .flatMap(SendTxResultUnwrapper)

    }
}
