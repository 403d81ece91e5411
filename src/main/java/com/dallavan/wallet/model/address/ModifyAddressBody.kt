/*
 * Groups the address entries to add with the strings to delete, both empty by default.
 */
package com.dallavan.wallet.model.address

data class ModifyAddressBody(
    var add: List<AddressV2> = emptyList(),
    var delete: List<String> = emptyList()
)
