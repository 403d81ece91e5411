/*
 * Carries a now_time timestamp and an is_china_mainland flag, both read-only.
 */
package com.dallavan.wallet.model.response

data class ServerTime(val now_time: Long, val is_china_mainland: Boolean)
