/*
 * Binds one TokenFilter label into a recycled list row and reports taps to the adapter's event
 * listener as event code 3.
 */
package com.walletconnect

import android.content.Context
import android.os.Message
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenFilter

/** One chain label of a token search's filter row; a tap reports event 3 with the label. */
class TokenFilterBinder : MultiHolderAdapter.ItemBinder<TokenFilter>() {
    override fun getLayoutId(): Int = R.layout.recycler_view_search_label

    override fun bind(
        context: Context,
        position: Int,
        item: TokenFilter,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        val label = holder.findView<TextView>(R.id.label_text_32)
        label.text = item.coin_type
        // The row's selected state follows is_select on every bind, so a recycled row does not
        // keep another label's selection.
        label.isSelected = item.is_select
        // The listener is replaced on each bind and sends the bound item in a pooled Message. The
        // position is captured when the row is bound.
        holder.itemView.setOnClickListener { view ->
            val msg = Message.obtain()
            msg.obj = item
            eventListener?.onEvent(position, 3, view, msg)
        }
    }
}
