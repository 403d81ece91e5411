/*
 * Reads nonce and validUntil from the account info, and decimal, link_address and contract from
 * the balance info. It records nonce, query_id and contract into the shared request body, then
 * either signs a TON transfer or returns an error Observable.
 */
package com.walletconnect

import com.google.gson.JsonObject
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.wallet.SignatureUtil
import io.reactivex.Observable
import wallet.core.jni.proto.TheOpenNetwork

class SignRequestBuilder(
    private val requestBody: JsonObject,
    private val transferAll: Boolean,
    private val pwd: String,
    private val toAddress: String,
    private val inputAmount: String,
    private val fee: String,
    private val service: CoinTransferService,
    private val tokenItem: TokenItem,
    private val jsonObject: JsonObject
) : (Pair<JsonObject?, JsonObject?>) -> Observable<out TheOpenNetwork.SigningOutput> {
    override fun invoke(it: Pair<JsonObject?, JsonObject?>): Observable<out TheOpenNetwork.SigningOutput> {
        // The current epoch millis serve as query_id; the same value goes into the body and the
        // signature, so the submit step matches what was signed.
        val queryId = System.currentTimeMillis()
        val token_info = it.first
        var nonce: Int? = null
        token_info?.get("nonce")?.let {
            nonce = it.asInt
        }
        var validUntil: Long? = null
        token_info?.get("validUntil")?.let {
            validUntil = it.asLong
        }
        val balance = it.second
        var decimal: Int? = null
        balance?.get("decimal")?.let {
            decimal = it.asInt
        }

        var linkAddress: String? = null
        balance?.get("link_address")?.let {
            linkAddress = it.asString
        }

        // These writes happen before validation, so the body is filled even when signing is
        // refused; the balance info must be non-null at this point.
        requestBody.addProperty("nonce", nonce)
        requestBody.addProperty("query_id", queryId)
        requestBody.addProperty("contract", balance!!.get("contract")?.asString)

        // Only the first missing field is reported: for example, a present nonce with no decimal
        // yields "& token decimal is null."
        val error = when {
            nonce == null -> "nonce is null."
            decimal == null -> "& token decimal is null."
            linkAddress.isNullOrEmpty() -> "&link addr is null."
            else -> ""
        }
        return if (error.isEmpty()) {
            // The amount uses the server's decimal, while the fee uses the config decimals; a
            // missing memo is signed as an empty string.
            val amount = BigDecimalUtil.parseDecimal2Coin(inputAmount, decimal!!)
            val feeStr = BigDecimalUtil.parseDecimal2Coin(fee, service.getDecimals(tokenItem))
            SignatureUtil.sign4Ton(
                transferAll,
                pwd,
                toAddress,
                amount,
                feeStr,
                jsonObject.get("memo")?.asString ?: "",
                linkAddress!!,
                queryId,
                nonce!!,
                validUntil
            )
        } else {
            Observable.error(Throwable(error))
        }
    }
}
