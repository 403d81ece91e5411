/*
 * Binds the single title row above the newly received assets. The text is set on every bind, and
 * only the title view takes taps, which go out as event 101.
 */
package com.walletconnect

import android.content.Context
import android.os.Message
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.demo.model.EmptyModel1

/** Title of the newly received assets; a tap on it asks to ignore them all (event 101). */
class NewAssetTitleBinder : MultiHolderAdapter.ItemBinder<EmptyModel1>() {
    override fun getLayoutId(): Int = R.layout.recycler_view_all_asset_new_receive

    override fun bind(
        context: Context,
        position: Int,
        item: EmptyModel1,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        val title = holder.findView<TextView>(R.id.new_receive_text)
        title.text = context.getString(R.string.new_assets_ignore_all)
        // The Message carries the placeholder model only, so the listener has to work out on its
        // own which assets to ignore.
        title.setOnClickListener { view ->
            eventListener?.onEvent(position, 101, view, Message.obtain().apply { obj = item })
        }
    }
}
