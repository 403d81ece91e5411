/*
 * Fills one NFT row of the choose dialog's recycler list with its image and name. Taps are passed
 * to the adapter's event listener, with the NFTInfo attached as the message object.
 */
package com.walletconnect

import android.content.Context
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.response.nft.NFTInfo
import com.dallavan.wallet.util.TextUtil

/** NFT row of ChooseNFTDialog: image and name; a tap is sent as event 0 with the NFTInfo. */
class ChooseNFTBinder : MultiHolderAdapter.ItemBinder<NFTInfo?>() {
    override fun getLayoutId(): Int = R.layout.recycler_view_choose_nft

    override fun bind(
        context: Context,
        position: Int,
        item: NFTInfo?,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        // A null entry returns early and binds nothing.
        if (item == null) return
        // The first row has no divider above it.
        holder.findView<View>(R.id.line_divider).visibility = if (position == 0) View.GONE else View.VISIBLE
        // The name goes through TextUtil.ellipsisMiddle with a limit of 23.
        holder.findView<TextView>(R.id.nft_name).text = TextUtil.ellipsisMiddle(item.name, 23)
        // The last argument passed to ImageLoader here is null.
        ImageLoader.loadImage(context, item.image, holder.findView<ImageView>(R.id.nft_avatar), null)
        holder.itemView.setOnClickListener { view ->
            val msg = Message.obtain()
            msg.obj = item
            // Event code 0 is the only event this binder sends; a null listener makes the tap do
            // nothing.
            eventListener?.onEvent(position, 0, view, msg)
        }
    }
}
