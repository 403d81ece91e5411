/*
 * Defines the operations a per-chain transaction handler must provide: decimals, fee estimation,
 * pre-send checks and signing, most returning RxJava Observables. getFeePrecision and getGasLimit
 * have defaults of 0 and Observable.just(0), so implementations override them only when needed.
 * The two check methods share one signature and default to an empty JsonObject with checkAddress
 * false.
 */
package com.walletconnect

import android.content.Context
import com.google.gson.JsonObject
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import kotlinx.coroutines.CoroutineScope
import io.reactivex.Observable

interface TransactionService {
    fun getFeePrecision(tokenItem: TokenItem): Int {
        return 0
    }

    fun getDecimals(
        tokenItem: TokenItem
    ): Int

    fun getGasLimit(
        tokenItem: TokenItem
    ): Observable<Int> = Observable.just(0)

    fun estimateFee(
        context: Context,
        tokenItem: TokenItem,
        jsonObject: JsonObject
    ): Observable<FeeResult>

    fun checkTransferAll(
        context: Context,
        tokenItem: TokenItem,
        fee: String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject = JsonObject(),
        checkAddress: Boolean = false
    ): Observable<ChainErrorResult>

    fun checkAll(
        context: Context,
        tokenItem: TokenItem,
        fee: String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject = JsonObject(),
        checkAddress: Boolean = false
    ): Observable<ChainErrorResult>

    /**
     * scope has no default and comes after defaulted parameters, so callers that skip any defaults
     * must pass scope by name.
     */
    fun signTransaction(
        isDex: Boolean,
        tokenItem: TokenItem,
        pwd: String,
        toAddress: String,
        inputAmount: String,
        fee: String = "",
        note: String = "",
        transferAll: Boolean = false,
        jsonObject: JsonObject = JsonObject(),
        scope: CoroutineScope
    ): Observable<SendTxResponse>
}
