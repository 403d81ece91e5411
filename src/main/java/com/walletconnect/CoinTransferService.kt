/*
 * Implements the transfer flow for one token type against a remote API, which is created on each
 * call through the service locator. Fee estimation reads a token_limit from a gas URL. Both
 * balance checks fetch the server balance, unwrap it and hand it to a validator. Signing zips
 * account info with balance info, builds and signs the transfer, submits it and maps the send
 * result. One shared JsonObject carries nonce, query_id and contract from the signing step to the
 * submit step.
 */
package com.walletconnect

import android.content.Context
import com.google.gson.JsonObject
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import kotlinx.coroutines.CoroutineScope

/**
 * Transfer service for TON tokens (jettons). The fee comes from a server-supplied token_limit, and
 * signing needs account info plus balance info fetched together.
 */
class CoinTransferService : ChainTransferService {
    /**
     * Decimals come from the local coin config for the token type, not from the server; the fee
     * and the submitted value both use them.
     */
    override fun getDecimals(tokenItem: TokenItem): Int {
        return AppModule.provideCoinConfigInfo(tokenItem.type).decimals
    }

    override fun estimateFee(
        context: Context,
        tokenItem: TokenItem,
        jsonObject: JsonObject
    ): Observable<FeeResult> {
        val api = ServiceLocator.createService(CardanoApi::class.java)
        return api.getJsonByUrl(TokenUrlBuilder.getGasIconUrl(tokenItem)).flatMap {
            if (it.code == 0) {
                var limit: String? = "0"
                // If data is null or token_limit is absent, limit stays "0" and the fee comes out
                // as zero.
                it.data?.get("token_limit")?.let { limit = it.asString }
                // The raw limit is scaled by the token decimals and then passed through
                // subZeroAndDot before it is wrapped as the fee.
                val fee = BigDecimalUtil.subZeroAndDot(
                    BigDecimalUtil.parseCoin2DecimalCanShowZero(
                        limit ?: "0", getDecimals(tokenItem)
                    )
                )
                Observable.just(FeeResult(fee))
            } else {
                Observable.error(IllegalArgumentException(it.message))
            }
        }
    }

    override fun checkAll(
        context: Context,
        tokenItem: TokenItem,
        fee: String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject,
        checkAddress: Boolean
    ): Observable<ChainErrorResult> = ServiceLocator.createService(CardanoApi::class.java)
        .getBalance(tokenItem.type.lowercase())
        .flatMap(BalanceResponseMapper)
        .flatMap(TransferValidator(tokenItem.balance, inputAmount, context, fee, checkAddress, tokenItem, toAddress))

    /**
     * Same chain as checkAll, but the balance is unwrapped by BalanceResultMapper and judged by
     * TransferPrecheck, where the first failing check wins.
     */
    override fun checkTransferAll(
        context: Context,
        tokenItem: TokenItem,
        fee: String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject,
        checkAddress: Boolean
    ): Observable<ChainErrorResult> = ServiceLocator.createService(CardanoApi::class.java)
        .getBalance(tokenItem.type.lowercase())
        .flatMap(BalanceResultMapper)
        .flatMap(TransferPrecheck(tokenItem.balance, inputAmount, context, fee, checkAddress, tokenItem, toAddress))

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
    ): Observable<SendTxResponse> = ServiceLocator.createService(CardanoApi::class.java).let { api ->
        val coinType = tokenItem.type.lowercase()
        // Filled by SignRequestBuilder (nonce, query_id, contract) and read back by SignedTxSubmitter
        val requestBody = JsonObject()
        // Both requests run together, and zip emits once both have answered. JsonPairMapper errors
        // the stream if either code is nonzero. The flatMap order guarantees that
        // SignRequestBuilder writes requestBody before SignedTxSubmitter reads it.
        Observable.zip(
            api.getJson(TokenUrlBuilder.getAccountInfoUrl(tokenItem)),
            api.getJsonByUrl(TokenUrlBuilder.getBalanceUrl(tokenItem)),
            BiFunction { t1: HttpResult<JsonObject>, t2: HttpResult<JsonObject> -> JsonPairMapper(t1, t2) }
        )
            .flatMap(SignRequestBuilder(requestBody, transferAll, pwd, toAddress, inputAmount, fee, this, tokenItem, jsonObject))
            .flatMap(SignedTxSubmitter(api, coinType, toAddress, inputAmount, this, tokenItem, requestBody))
            .flatMap(SendResultMapper)
    }

    override fun getGasLimit(item: TokenItem): Observable<Int> =
        super.getGasLimit(item)

    /**
     * A fee precision of 0 is returned for every token.
     */
    override fun getFeePrecision(tokenItem: TokenItem): Int = 0
}
