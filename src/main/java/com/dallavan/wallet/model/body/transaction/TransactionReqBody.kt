/*
 * Moshi-serialized request body with a required raw transaction string under tx_raw, and optional
 * note and to.
 */
package com.dallavan.wallet.model.body.transaction

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class TransactionReqBody(
    @Json(name = "tx_raw") var txRaw: String,
    var note: String? = null,
    var to: String? = null
)
