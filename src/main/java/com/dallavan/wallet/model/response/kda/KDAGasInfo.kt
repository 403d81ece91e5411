/*
 * Gas price is kept as a String, while gas limit is already a numeric Long.
 */
package com.dallavan.wallet.model.response.kda

import com.google.gson.annotations.SerializedName

data class KDAGasInfo(
    @SerializedName("gas_price")
    val gasPrice: String,
    @SerializedName("gas_limit")
    val gasLimit: Long
)
