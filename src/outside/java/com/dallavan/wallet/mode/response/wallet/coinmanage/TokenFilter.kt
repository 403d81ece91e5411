/*
 * Coin-type filter entry with a selection flag, shown in MultiHolderAdapter lists.
 */
package com.dallavan.wallet.mode.response.wallet.coinmanage

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter

data class TokenFilter(
    var coin_type: String = "",
    var is_select: Boolean = false
) : MultiHolderAdapter.IRecyclerItem {
    /**
     * Same view type for every filter entry.
     */
    override fun getItemType(): Int {
        return 3
    }
}
