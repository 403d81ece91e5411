/*
 * Carries a single order id, serialized under the JSON key order_id.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class SwapCancelBody(
    @Json(name = "order_id") val orderId: String
)
