/*
 * Holds one address entry with its index, type, balance text and used flag, shown as a list row
 * and serializable.
 */
package com.dallavan.wallet.mode.response.subaddress

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import java.io.Serializable

data class SubAddress(val address: String = "",
                      val address_index: Int = 0,
                      val address_type: Int = 0,
                      val balance: String = "",
                      val used: Boolean = false) : MultiHolderAdapter.IRecyclerItem, Serializable {

    /**
     * Always returns 0, so every entry reports the same item type.
     */
    override fun getItemType() = 0
}
