/*
 * Gson model of an exchange quote whose times, amounts and rates all arrive as strings.
 * expectedValue and fromMin are var, so code can overwrite them after parsing. The other fields
 * are fixed.
 */
package com.dallavan.wallet.model.exchange

import com.google.gson.annotations.SerializedName

data class ExchangeInfo(
    @SerializedName("arrive_time")
    val arriveTime: String,
    @SerializedName("expected_need_value")
    val expectedNeedValue: String,
    @SerializedName("expected_value")
    var expectedValue: String,
    @SerializedName("fee_rate")
    val feeRate: String,
    @SerializedName("from_max")
    val fromMax: String,
    @SerializedName("from_min")
    var fromMin: String,
    @SerializedName("instant_rate")
    val instantRate: String
)
