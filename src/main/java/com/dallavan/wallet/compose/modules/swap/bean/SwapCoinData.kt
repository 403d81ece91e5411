/*
 * Pairs a from TokenItem and a to TokenItem, mapped to the from_coin and to_coin JSON keys.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem

@JsonClass(generateAdapter = true)
data class SwapCoinData(
    @Json(name = "from_coin")
    val fromCoin: TokenItem,
    @Json(name = "to_coin")
    val toCoin: TokenItem
)
