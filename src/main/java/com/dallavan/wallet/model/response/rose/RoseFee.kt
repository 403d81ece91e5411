/*
 * Gson model carrying max_fee and min_fee values, both kept as strings.
 */
package com.dallavan.wallet.model.response.rose

import com.google.gson.annotations.SerializedName

data class RoseFee(@SerializedName("max_fee") val maxFee: String, @SerializedName("min_fee") val minFee: String)
