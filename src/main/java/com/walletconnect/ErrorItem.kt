package com.walletconnect

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter

/** The row shown when a list failed to load (item type -1, drawn by ErrorItemBinder). */
class ErrorItem : MultiHolderAdapter.IRecyclerItem {
    override fun getItemType(): Int = -1
}
