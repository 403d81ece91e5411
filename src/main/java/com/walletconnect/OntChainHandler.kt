/*
 * Implements the Ontology transfer steps as Rx chains that start with a CardanoApi request and
 * pass each response through the mapper objects and function classes in this package. Fee
 * estimation and the two check methods each make one request, while signing fetches gas info,
 * signs locally, then broadcasts. Any non-zero response code turns into an error that ends the
 * chain before later steps run.
 */
package com.walletconnect

import android.content.Context
import com.google.gson.JsonObject
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import com.dallavan.wallet.util.AppModule
import kotlinx.coroutines.CoroutineScope
import io.reactivex.Observable

/**
 * Ontology transfer service: fee, balance checks and sending all go through CardanoApi, keyed by
 * the lowercased token type.
 */
class OntChainHandler : ChainTransferService {

    override fun estimateFee(
        context: Context,
        tokenItem: TokenItem,
        jsonObject: JsonObject
    ): Observable<FeeResult> {
        val token = tokenItem.type.lowercase()
        return ServiceLocator.createService(CardanoApi::class.java).getOntGasPrice(token)
            .flatMap(GasFeeMapper)
    }

    override fun getFeePrecision(tokenItem: TokenItem): Int {
        return 0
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
        val token = tokenItem.type.lowercase()
        // checkAll and checkTransferAll build the same shape of chain; they differ only in the
        // mapper and checker classes placed in it.
        return ServiceLocator.createService(CardanoApi::class.java).getOntBalance(token)
            .flatMap(OntBalanceResultMapper)
            .flatMap(BalanceFeeAddressCheck(inputAmount, provideResources, fee, checkAddress, tokenItem, toAddress))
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
        val token = tokenItem.type.lowercase()
        return ServiceLocator.createService(CardanoApi::class.java).getOntBalance(token)
            .flatMap(OntBalanceMapper)
            .flatMap(BalanceFeeCheck(inputAmount, provideResources, fee, checkAddress, tokenItem, toAddress))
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
        scope: CoroutineScope,
    ): Observable<SendTxResponse> {

        val decimal = getDecimals(tokenItem)
        val token = tokenItem.type.lowercase()
        val api = ServiceLocator.createService(CardanoApi::class.java)
        // Order matters here: the signer needs gas price, limit and nonce from this response, and
        // the broadcaster needs the signer's output. The signer gets the original type, not the
        // lowercased one, while the broadcaster posts under the lowercased token.
        return api.getOntGasPrice(token)
            .flatMap(OntTransactionSigner(inputAmount, decimal, tokenItem.type, pwd, toAddress))
            .flatMap(TransactionBroadcaster(api, token, note) )
            .flatMap(SendTxResultMapper)
    }

    override fun getDecimals(tokenItem: TokenItem): Int {
        // Tokens with no coin config get 0 decimals, and that value also reaches the amount
        // conversion in signTransaction.
        return AppModule.provideCoinConfigInfo(tokenItem.type)?.decimals ?: 0
    }

}
