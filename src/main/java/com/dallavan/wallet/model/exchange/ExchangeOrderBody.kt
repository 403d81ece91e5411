/*
 * Request body naming the coin pair and amount; snake_case names become Gson's default keys.
 */
package com.dallavan.wallet.model.exchange

data class ExchangeOrderBody(
    val from_coin: String,
    val to_coin: String,
    val from_amt: String
)
