package com.walletconnect

import android.content.Context
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter

/** The row shown in place of an empty list (an EmptyItem or AssetSearchEmpty); it binds no data. */
class EmptyItemBinder : MultiHolderAdapter.ItemBinder<MultiHolderAdapter.IRecyclerItem>() {
    override fun getLayoutId(): Int = R.layout.view_recycler_empty

    override fun bind(
        context: Context,
        position: Int,
        item: MultiHolderAdapter.IRecyclerItem,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
    }
}
