/*
 * Pairs a subaddress list with the last used index, defaulting to empty and zero.
 */
package com.dallavan.wallet.model.response.subaddress

data class UsedAddress(
    val addrlist: List<SubAddress> = emptyList(),
    val last_used_index: Int = 0,
)
