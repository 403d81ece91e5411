/*
 * Takes the signed TON output and rejects an empty signature before any network call. It then
 * posts the raw transaction, hash, addresses, value, query_id and contract to the send endpoint
 * for the given coin type.
 */
package com.walletconnect

import com.google.gson.JsonObject
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import io.reactivex.Observable
import wallet.core.jni.proto.TheOpenNetwork

class SignedTxSubmitter(
    private val api: CardanoApi,
    private val type: String,
    private val toAddress: String,
    private val inputAmount: String,
    private val service: CoinTransferService,
    private val tokenItem: TokenItem,
    private val jsonObject: JsonObject
) : (TheOpenNetwork.SigningOutput) -> Observable<out HttpResult<SendTxResponse>> {
    override fun invoke(it: TheOpenNetwork.SigningOutput): Observable<out HttpResult<SendTxResponse>> {
        if (!SignUtil.checkSignResult(it.encoded)) {
            return Observable.error(IllegalArgumentException("Sign result is empty: $it"))
        }
        val requestBody = JsonObject()
        requestBody.addProperty("tx_raw", it.encoded)
        requestBody.addProperty("body_hash", Numeric.toHexString(it.hash.toByteArray(), false))
        requestBody.addProperty("from", StoredKeyUtil.getReceiptAddressByCoin("TON"))
        requestBody.addProperty("to", toAddress)
        // The value is rescaled with the config decimals, not with the balance decimal used at
        // signing.
        requestBody.addProperty(
            "value",
            BigDecimalUtil.parseDecimal2Coin(inputAmount, service.getDecimals(tokenItem))
        )
        // jsonObject is the body that SignRequestBuilder filled, so query_id and contract match
        // the signed transfer; a missing key throws here.
        requestBody.addProperty("query_id", jsonObject["query_id"].asLong)
        requestBody.addProperty("contract", jsonObject["contract"].asString)
        return api.sendTransaction(type, requestBody)
    }
}
