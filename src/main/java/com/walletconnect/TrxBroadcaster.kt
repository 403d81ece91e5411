/*
 * Hex-encodes the signed Tron transaction and posts it, with the note, to the send endpoint for
 * the given coin type. A sign result that SignUtil.checkSignResult rejects ends the stream with an
 * error, and the API is never called.
 */
package com.walletconnect

import com.google.gson.JsonObject
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import wallet.core.jni.proto.Tron
import io.reactivex.Observable

internal class TrxBroadcaster(
        private val api: CardanoApi,
        private val coinType: String,
        private val note: String
) : (Tron.SigningOutput) -> Observable<HttpResult<SendTxResponse>> {
    override fun invoke(signingOutput: Tron.SigningOutput): Observable<HttpResult<SendTxResponse>> {
        // The same hex string is both checked and sent as tx_raw, so the server receives exactly
        // what passed the check.
        val signResult = Numeric
                .toHexString(signingOutput.encoded.toByteArray(), false)
        return if (SignUtil.checkSignResult(signResult)) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("tx_raw", signResult)
            jsonObject.addProperty("note", note)
            // Returns the raw HTTP result; SendTxResultUnwrapper later turns a nonzero code into
            // an error.
            api.sendTransaction(coinType, jsonObject)
        } else Observable.error<HttpResult<SendTxResponse>>(IllegalArgumentException("Sign result is empty: $signResult"))
    }
}
