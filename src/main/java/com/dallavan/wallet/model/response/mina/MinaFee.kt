/*
 * Carries Mina fee bounds, read from the max_fee and min_fee JSON keys by Gson.
 */
package com.dallavan.wallet.model.response.mina

import com.google.gson.annotations.SerializedName

data class MinaFee(
    @SerializedName("max_fee")
    val maxFee: Long,
    @SerializedName("min_fee")
    var minFee: Long
)
