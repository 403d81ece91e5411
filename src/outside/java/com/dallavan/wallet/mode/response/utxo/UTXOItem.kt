/*
 * Describes one unspent output with its address, script and transaction id, usable as a
 * MultiHolderAdapter item.
 */
package com.dallavan.wallet.mode.response.utxo

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter

data class UTXOItem(
    val address: String = "",
    val address_index: Int = 0,
    val address_type: Int = 0,
    val confirmations: Int = 0,
    val index: Int = 0,
    val script_asm: String = "",
    val script_hex: String = "",
    val tx_id: String = "",
    val value: String = ""

) : MultiHolderAdapter.IRecyclerItem {

    /**
     * Always returns 0, so every UTXO item gets the same item type.
     */
    override fun getItemType(): Int {
        return 0
    }
}
