/*
 * Wraps a single coin name as a recycler list item of type 0.
 */
package com.dallavan.wallet.mode.address

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter

data class Coin(
    var coin: String = ""
) : MultiHolderAdapter.IRecyclerItem {

    override fun getItemType(): Int = 0
}
