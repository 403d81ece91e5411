/*
 * Groups address entries with the last used index, defaulting to an empty list and zero.
 */
package com.dallavan.wallet.mode.response.subaddress

data class UsedAddress(val addrlist: List<SubAddress> = listOf(),
                       val last_used_index: Int = 0)
