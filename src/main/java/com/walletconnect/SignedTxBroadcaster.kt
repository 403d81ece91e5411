/*
 * Broadcasts a signed transaction as a flatMap step. It posts the hex from the signer as tx_raw,
 * together with the note, to sendTransaction under the lower-cased token type. If
 * SignUtil.checkSignResult rejects the hex, no request is made and the stream errors with
 * IllegalArgumentException instead.
 */
package com.walletconnect

import com.google.gson.JsonObject
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.wallet.SignUtil
import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * 签名交易广播
 */
internal class SignedTxBroadcaster(
    private val tokenItem: TokenItem,
    private val chainApi: CardanoApi,
    private val note: String
) : (String) -> ObservableSource<out HttpResult<SendTxResponse>> {
    override fun invoke(encodedHex: String): ObservableSource<out HttpResult<SendTxResponse>> {
        return if (SignUtil.checkSignResult(encodedHex)) {
            val postBody: JsonObject = JsonObject()
            postBody.addProperty("tx_raw", encodedHex)
            postBody.addProperty("note", note)
            chainApi.sendTransaction(
                tokenItem.type.lowercase(),
                postBody
            )
        } else {
            Observable.error(IllegalArgumentException("Sign result is empty: $encodedHex"))
        }
    }
}
