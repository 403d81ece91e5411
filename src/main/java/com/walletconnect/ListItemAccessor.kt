/*
 * Reads the chain item at the given index, then always returns null.
 */
package com.walletconnect

import com.dallavan.wallet.model.response.wallet.ChainItem

class ListItemAccessor(private val list: List<ChainItem>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        list[index]
        return null
    }
}
