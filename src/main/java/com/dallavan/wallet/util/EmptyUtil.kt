/*
 * Treats an AddressV3 as having no value when it is null, or when all four strings are empty and
 * chainId is 0.
 */
package com.dallavan.wallet.util

import com.dallavan.wallet.model.address.AddressV3

object EmptyUtil {

    fun hasNotValue(addr: AddressV3?): Boolean {
        return addr == null || (
            addr.type.isEmpty() &&
            addr.address.isEmpty() &&
            addr.name.isEmpty() &&
            addr.memo.isEmpty() &&
            addr.chainId == 0
        )
    }

}
