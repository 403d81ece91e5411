/*
 * Request body listing addresses to add and strings to delete.
 */
package com.dallavan.wallet.mode.address

data class ModifyAddressBody(
    var add: List<AddressV2> = emptyList(),
    var delete: List<String> = emptyList()
)
