package com.walletconnect

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter

/** The row shown when a list has no entries (item type 1, drawn by EmptyItemBinder). */
class EmptyItem : MultiHolderAdapter.IRecyclerItem {
    override fun getItemType(): Int = 1
}
