/*
 * Wraps one coin name as a list item of view type 0, unlike CoinEmpty's 1.
 */
package com.dallavan.wallet.model.address

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter

data class Coin(
    var coin: String = ""
) : MultiHolderAdapter.IRecyclerItem {
    override fun getItemType(): Int {
        return 0
    }
}
