package com.walletconnect

import com.dallavan.wallet.R
import android.content.Context
import android.os.Message
import android.view.View
import android.widget.TextView
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.address.Coin

/** Coin row of the address book coin filter; a tap is sent as event 0 with the Coin. */
class CoinItemBinder : MultiHolderAdapter.ItemBinder<Coin>() {
    override fun getLayoutId(): Int {
        return R.layout.recycler_view_address_coin
    }

    override fun bind(
        context: Context,
        position: Int,
        itemData: Coin,
        holder: MultiHolderAdapter.MultiViewHolder,
        childViewClickListener: MultiHolderAdapter.ItemEventListener?,
        count: Int
    ) {
        holder.findView<TextView>(R.id.coin_name_text).text = itemData.coin
        // The last row has no divider below it.
        holder.findView<View>(R.id.coin_divider).visibility =
            if (position == count - 1) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener { view ->
            if (childViewClickListener != null) {
                val msg = Message.obtain()
                msg.obj = itemData
                childViewClickListener.onEvent(position, 0, view, msg)
            }
        }
    }
}
