/*
 * Mutable holder for two counters, change_index and receive_index, both starting at zero.
 */
package com.dallavan.wallet.model.response.wallet

data class AddressDetailData(
    var change_index: Int = 0,
    var receive_index: Int = 0,
)
