/*
 * Binds a SubAddress into a MultiHolderAdapter row. The coin passed to the constructor is shared
 * by every row and is used both to pick the icon and to format the address text.
 */
package com.walletconnect

import android.content.Context
import android.os.Message
import android.widget.ImageView
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.response.subaddress.SubAddress
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil

/** One address row of a coin's address list (icon, index, address, balance); a tap reports event 0 with the SubAddress. */
class AddressHeaderBinder(private val coin: String) : MultiHolderAdapter.ItemBinder<SubAddress>() {
    override fun getLayoutId(): Int = R.layout.recycler_view_private_key_address_item

    override fun bind(
        context: Context,
        position: Int,
        item: SubAddress,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        // The icon id is looked up from the lowercase coin symbol, so all rows of one binder show
        // the same icon.
        holder.findView<ImageView>(R.id.icon_image).setImageResource(ResourceUtil.getResourceId(coin.lowercase()))
        // The index gets a leading "#", so address_index 3 shows as "#3".
        holder.findView<TextView>(R.id.key_title_text).text = "#" + item.address_index
        holder.findView<TextView>(R.id.key_address_text).text = StoredKeyUtil.parseBSVAddress(coin, item.address)
        holder.findView<TextView>(R.id.key_value_text).text = item.balance
        // Each bind replaces the row's listener, so a recycled row reports its current item and
        // position rather than those of an earlier item.
        holder.itemView.setOnClickListener { view ->
            val msg = Message.obtain()
            msg.obj = item
            eventListener?.onEvent(position, 0, view, msg)
        }
    }
}
