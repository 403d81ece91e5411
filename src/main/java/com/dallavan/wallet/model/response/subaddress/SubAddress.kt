/*
 * Holds one subaddress with its index, type, balance and used flag, usable as a recycler item and
 * Serializable.
 */
package com.dallavan.wallet.model.response.subaddress

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import java.io.Serializable

data class SubAddress(
    val address: String = "",
    val address_index: Int = 0,
    val address_type: Int = 0,
    val balance: String = "",
    val used: Boolean = false,
) : MultiHolderAdapter.IRecyclerItem, Serializable {
    /**
     * Every instance reports item type 0, whatever its fields hold.
     */
    override fun getItemType(): Int {
        return 0
    }
}
