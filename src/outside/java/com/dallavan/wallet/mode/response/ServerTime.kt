/*
 * Read-only pair of a Long now_time and an is_china_mainland flag; neither has a default.
 */
package com.dallavan.wallet.mode.response

data class ServerTime(
    val now_time: Long,
    val is_china_mainland: Boolean
)
