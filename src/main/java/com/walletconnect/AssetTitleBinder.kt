/*
 * Binds the held-assets title row of a multi-type recycler list: the adapter inflates the layout
 * from getLayoutId, then calls bind for each position. The title's visibility follows the item's
 * canShow flag. A tap goes to the event listener as event 102, with the item in the message, and
 * the handler for that code decides what happens.
 */
package com.walletconnect

import android.content.Context
import android.os.Message
import android.view.View
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.demo.model.EmptyModel2

/** Title of the held assets, hidden when the item says so; a tap opens the sort choice (event 102). */
class AssetTitleBinder : MultiHolderAdapter.ItemBinder<EmptyModel2>() {
    override fun getLayoutId(): Int = R.layout.recycler_view_all_asset_balance_greater_than_0

    override fun bind(
        context: Context,
        position: Int,
        item: EmptyModel2,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        val title = holder.findView<TextView>(R.id.balance_text)
        title.visibility = if (item.canShow) View.VISIBLE else View.GONE
        title.text = context.getString(R.string.held_assets)
        // The listener is set again on every bind, so a recycled holder reports its current
        // position and item. With no listener the tap does nothing.
        title.setOnClickListener { view ->
            eventListener?.onEvent(position, 102, view, Message.obtain().apply { obj = item })
        }
    }
}
