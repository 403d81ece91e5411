/*
 * Holds the fields of one unspent transaction output. Items sort by value, largest first, and
 * every item shows as the same row type in a multi-holder recycler adapter.
 */
package com.dallavan.wallet.model.response.utxo

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.util.BigDecimalUtil

data class UTXOItem(
    val address: String = "",
    val address_index: Int = 0,
    val address_type: Int = 0,
    val confirmations: Int = 0,
    val index: Int = 0,
    val script_asm: String = "",
    val script_hex: String = "",
    val tx_id: String = "",
    val value: String = "",
    val value_int: String = "",
    val has_inscription: Boolean = false
) : MultiHolderAdapter.IRecyclerItem, Comparable<UTXOItem> {
    /**
     * Reverses BigDecimalUtil.compare on the string values, so the larger value returns -1 and
     * sorts earlier. Equal values return 0.
     */
    override fun compareTo(other: UTXOItem): Int {
        return if (BigDecimalUtil.compare(value, other.value) > 0) {
            -1;
        } else if (BigDecimalUtil.compare(value, other.value) < 0) {
            1;
        } else {
            0
        }
    }

    /**
     * Every item returns type 0, so all items share one view type.
     */
    override fun getItemType(): Int {
        return 0;
    }

}
