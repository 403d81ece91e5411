/*
 * Data-less marker row that reports view type 1 to the multi-holder adapter.
 */
package com.dallavan.wallet.model.response.nft

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter

class NFTReceiveItem : MultiHolderAdapter.IRecyclerItem {
    override fun getItemType(): Int {
        return 1
    }
}
