/*
 * Turns a signing result into a broadcast. Its signature string is posted as the "tx_raw" field
 * through chainApi.sendTransaction for coinName, and ChainTransactionService uses it as a flatMap
 * step.
 */
package com.walletconnect

import com.google.gson.JsonObject
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.util.wallet.SignUtil
import wallet.core.jni.proto.Stellar
import io.reactivex.Observable
import io.reactivex.ObservableSource

internal class BroadcastSignedTx(
    private val chainApi: CardanoApi,
    private val coinName: String
) : (Stellar.SigningOutput) -> ObservableSource<HttpResult<SendTxResponse>> {
    
    override fun invoke(it: Stellar.SigningOutput): ObservableSource<HttpResult<SendTxResponse>> {
        val rawTransaction = it.signature
        // When SignUtil.checkSignResult rejects the value, no request is sent and the stream fails
        // with IllegalArgumentException.
        return if (SignUtil.checkSignResult(rawTransaction)) {
            val method = JsonObject().apply {
                addProperty("tx_raw", rawTransaction)
            }
            chainApi.sendTransaction(coinName, method)
        } else Observable.error(IllegalArgumentException("Sign result is empty: $rawTransaction"))
    }
}
