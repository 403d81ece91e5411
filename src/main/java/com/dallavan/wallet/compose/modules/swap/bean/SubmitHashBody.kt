/*
 * Pairs an order id, serialized as order_id, with a hash string.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class SubmitHashBody(
    @Json(name = "order_id") var orderId: String,
    var hash: String
)
