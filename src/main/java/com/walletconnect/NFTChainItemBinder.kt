package com.walletconnect

import android.content.Context
import android.os.Message
import android.view.View
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem

/** Chain row of the NFT chain chooser: the chain's name; a tap is sent as event 0 with the item. */
class NFTChainItemBinder : MultiHolderAdapter.ItemBinder<TokenItem>() {
    override fun getLayoutId(): Int = R.layout.recycler_view_choose_nft_chain

    override fun bind(
        context: Context,
        position: Int,
        item: TokenItem,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        // The first row has no divider above it.
        holder.findView<View>(R.id.line_divider).visibility = if (position == 0) View.GONE else View.VISIBLE
        holder.findView<TextView>(R.id.supported_nfts_chain_name).text = item.name.ifEmpty { item.symbol }
        holder.itemView.setOnClickListener { view ->
            val msg = Message.obtain()
            msg.obj = item
            eventListener?.onEvent(position, 0, view, msg)
        }
    }
}
