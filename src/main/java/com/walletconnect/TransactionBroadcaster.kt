/*
 * Submits a signed Ontology transaction. The signing output's encoded bytes are hex-encoded, gated
 * by SignUtil.checkSignResult, and posted to sendTransaction under the given chain key.
 */
package com.walletconnect

import com.google.gson.JsonObject
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import wallet.core.jni.proto.Ontology
import io.reactivex.Observable
import io.reactivex.ObservableSource

class TransactionBroadcaster(
    private val api: CardanoApi,
    private val chain: String,
    private val note: String
) : (Ontology.SigningOutput) -> ObservableSource<out HttpResult<SendTxResponse>> {

    override fun invoke(signedData: Ontology.SigningOutput): ObservableSource<out HttpResult<SendTxResponse>> {
        val signOnt = Numeric.toHexString(signedData.encoded.toByteArray(), false)
        return if (SignUtil.checkSignResult(signOnt)) {
            // The request body carries the hex as tx_raw and the user note, which is added even
            // when it is empty.
            val param = JsonObject().apply {
                addProperty("tx_raw", signOnt)
                addProperty("note", note)
            }
            api.sendTransaction(chain, param)
        } else {
            // When the check rejects the result, the hex string is put in the error message.
            Observable.error(IllegalArgumentException("Sign result is empty: $signOnt"))
        }
    }

}
