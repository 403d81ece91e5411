/*
 * Binds one AddressV3 into the item_address_v3 row of a MultiHolderAdapter list. bind fills in the
 * logo, name, address and an optional type label, then installs a click handler that passes the
 * item back through onItemClick to the adapter's event listener.
 */
package com.walletconnect

import com.dallavan.wallet.R
import android.content.Context
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.address.AddressV3
import com.dallavan.wallet.util.ResourceUtil

class AddressItemAdapter : MultiHolderAdapter.ItemBinder<AddressV3>() {

    override fun getLayoutId(): Int {
        return R.layout.item_address_v3
    }

    override fun bind(
        context: Context,
        pos: Int,
        itemData: AddressV3,
        holder: MultiHolderAdapter.MultiViewHolder,
        childViewClickListener: MultiHolderAdapter.ItemEventListener?,
        count: Int
    ) {
        val coinLogo: ImageView = holder.findView(R.id.coin_logo)
        val coinName: TextView = holder.findView(R.id.tv_coin_name)
        val coinType: TextView = holder.findView(R.id.token_type)
        val coinAddress: TextView = holder.findView(R.id.tv_address)
        val coin = itemData.type.lowercase()
        coinLogo.setImageResource(ResourceUtil.getResourceId(coin, true))
        coinName.text = itemData.name

        coinAddress.text = itemData.address
        // Both branches set the visibility because the list reuses row views; if only one branch
        // set it, the label could stay shown or hidden from a previous item. GONE also frees the
        // label's space.
        if (AppLogger.isNativeCoin(itemData.type)) {
            coinType.visibility = View.GONE
        } else {
            coinType.visibility = View.VISIBLE
            coinType.text = itemData.type
        }
        holder.itemView.setOnClickListener { view ->
            onItemClick(childViewClickListener, itemData, pos, view)
        }
    }

    private fun onItemClick(
        childViewClickListener: MultiHolderAdapter.ItemEventListener?,
        itemData: AddressV3,
        pos: Int,
        view: View
    ) {
        // If there is no listener, the click is dropped. Otherwise it reports event id 0 at the
        // bound position, with the AddressV3 carried in the obj of a Message taken from Android's
        // pool.
        childViewClickListener?.onEvent(pos, 0, view, Message.obtain().apply {
            obj = itemData
        })
    }

}
