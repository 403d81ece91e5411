/*
 * Maps a banner's start, end, picture and jump link from JSON keys through Gson; only pic can be
 * reassigned.
 */
package com.dallavan.wallet.model.mine

import com.google.gson.annotations.SerializedName

data class Banner(
    @SerializedName("start")
    val start: String,
    @SerializedName("end")
    val end: String,
    @SerializedName("pic")
    var pic: String,
    @SerializedName("jump_link")
    val jumpLink: String
)
