/*
 * Single-field response model mapped by both Gson and Moshi to associated_address, with the field
 * defaulting to an empty string when absent.
 */
package com.dallavan.wallet.model.response.solana

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class AssociatedAddress(
    @SerializedName("associated_address")
    @Json(name = "associated_address")
    val associatedAddress: String = ""
)
