package com.walletconnect

import android.content.Context
import android.os.Message
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.widget.floating.model.FloatingItem

/**
 * Row of the floating window's list: the page's logo and title. A tap on the row is sent as event
 * 0 (open it), a tap on the close icon as event 1 (remove it), each with the item.
 */
class FloatingItemBinder : MultiHolderAdapter.ItemBinder<FloatingItem>() {
    override fun getLayoutId(): Int = R.layout.item_floating_list

    override fun bind(
        context: Context,
        position: Int,
        item: FloatingItem,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        // DApp pages show their own logo; the WalletConnect entry shows the wallet's.
        Glide.with(context).load(if (item.type == 0) item.logo else R.drawable.bdcc_waallet)
            .into(holder.findView<ImageView>(R.id.iv_floating_logo))
        holder.findView<TextView>(R.id.tx_floating_title).text = item.title
        holder.itemView.setOnClickListener { view ->
            eventListener?.onEvent(position, 0, view, Message.obtain().also { it.obj = item })
        }
        holder.findView<ImageView>(R.id.iv_floating_close).setOnClickListener { view ->
            eventListener?.onEvent(position, 1, view, Message.obtain().also { it.obj = item })
        }
    }
}
