/*
 * Holds an exchange order read from JSON, with Gson mapping each snake_case key to a camelCase
 * property.
 */
package com.dallavan.wallet.model.exchange

import com.google.gson.annotations.SerializedName

/**
 * Amounts, fee and timestamp stay strings, so nothing here parses them as numbers.
 */
data class ExchangeOrder(
    @SerializedName("from_amt") val fromAmt: String,
    @SerializedName("from_coin") val fromCoin: String,
    @SerializedName("from_fee") val fromFee: String,
    @SerializedName("platform_addr") val platformAddr: String,
    @SerializedName("time_stamp") val timeStamp: String,
    @SerializedName("to_coin") val toCoin: String,
    @SerializedName("order_id") val orderId: String
)
