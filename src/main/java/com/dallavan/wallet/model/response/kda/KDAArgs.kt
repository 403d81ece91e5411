/*
 * Gson fills these fields from the snake_case keys named in @SerializedName; the nonce comes both
 * as a Long and as a separate string.
 */
package com.dallavan.wallet.model.response.kda

import com.google.gson.annotations.SerializedName

data class KDAArgs(
    @SerializedName("create_time")
    val createTime: Long,
    @SerializedName("nonce")
    val nonce: Long,
    @SerializedName("nonce_str")
    val nonceStr: String,
    @SerializedName("ttl")
    val ttl: Long
)
