/*
 * List item with no data whose view type 1 sets it apart from Coin's 0.
 */
package com.dallavan.wallet.model.address

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter

class CoinEmpty : MultiHolderAdapter.IRecyclerItem {
    override fun getItemType(): Int {
        return 1
    }
}
