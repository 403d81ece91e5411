/*
 * Turns a signed Ethereum output into a send request. It encodes the output as hex, checks the hex
 * with SignUtil and posts it through the API for the given chain. Its Observable-returning shape
 * fits an RxJava flatMap step.
 */
package com.dallavan.wallet.module.nft.transfer

import com.google.gson.JsonObject
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import io.reactivex.ObservableSource
import io.reactivex.Observable
import com.walletconnect.CardanoApi
import wallet.core.jni.proto.Ethereum

internal class SignedTxSendFunction(
    private val api: CardanoApi,
    private val chain: String,
    private val tokenId: String,
    private val contract: String
) : (Ethereum.SigningOutput) -> ObservableSource<out HttpResult<SendTxResponse>> {
    override fun invoke(output: Ethereum.SigningOutput): ObservableSource<out HttpResult<SendTxResponse>> {
        val rawHex = Numeric.toHexString(output.encoded.toByteArray(), true)
        return if (SignUtil.checkSignResult(rawHex)) {
            val body = JsonObject().apply {
                addProperty("tx_raw", rawHex)
                addProperty("note", "")
                addProperty("token_id", tokenId)
                addProperty("contract", contract)
            }
            api.sendTransaction(chain, body)
        } else {
            // A failed check is emitted downstream as an error rather than thrown, so subscribers
            // handle it in onError.
            Observable.error(Throwable("Sign result is empty."))
        }
    }
}
