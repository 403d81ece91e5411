/*
 * Holds the fields of an order request serialized by Moshi: six required strings under snake_case
 * keys, with amounts and addresses kept as text, and an optional slippage defaulting to null.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class CreateOrderBody(
    @Json(name = "exchanger_id")
    var exchangerId: String,
    @Json(name = "from_coin")
    var fromCoin: String,
    @Json(name = "to_coin")
    var toCoin: String,
    @Json(name = "from_amount")
    var fromAmount: String,
    @Json(name = "from_address")
    var fromAddress: String,
    @Json(name = "to_address")
    var toAddress: String,
    var slippage: String? = null
)
