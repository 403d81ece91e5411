package com.walletconnect

import android.content.Context
import android.os.Message
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter

/** The row shown in place of a list that failed to load; its refresh button sends event -1. */
class ErrorItemBinder : MultiHolderAdapter.ItemBinder<MultiHolderAdapter.IRecyclerItem>() {
    override fun getLayoutId(): Int = R.layout.empty_view_neterror

    override fun bind(
        context: Context,
        position: Int,
        item: MultiHolderAdapter.IRecyclerItem,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        holder.findView<TextView>(R.id.tv_refresh).setOnClickListener { v ->
            eventListener?.onEvent(position, -1, v, Message.obtain())
        }
    }
}
