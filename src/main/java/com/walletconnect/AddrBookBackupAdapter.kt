/*
 * Binds one address-book backup row: it shows the stored key's name, picks an icon from the item's
 * delete flag, and sends row taps to the list's event listener. bind looks up the views in the
 * holder and fills them, and its click handler calls dispatchClick. dispatchClick wraps the item
 * in a Message and reports it with event code 0 and the row position.
 */
package com.walletconnect

import com.dallavan.wallet.R
import android.content.Context
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.wrapper.AddrBookBackupItem

class AddrBookBackupAdapter : MultiHolderAdapter.ItemBinder<AddrBookBackupItem>() {
    override fun getLayoutId(): Int {
        return R.layout.item_addr_book_backup
    }

    override fun bind(
        context: Context,
        position: Int,
        itemData: AddrBookBackupItem,
        holder: MultiHolderAdapter.MultiViewHolder,
        childViewClickListener: MultiHolderAdapter.ItemEventListener?,
        count: Int
    ) {
        val iconListItem = holder.findView<ImageView>(R.id.icon_list_item)
        val textListItem = holder.findView<TextView>(R.id.text_list_item)

        textListItem.text = itemData.storedKey.name()
        // A red multi-delete icon shows when the item is marked for deletion; otherwise the add
        // icon shows.
        iconListItem.setImageResource(if (itemData.delete) R.drawable.ic_delete_mul_red else R.drawable.ic_addr_book_add)

        holder.itemView.setOnClickListener { view: View ->
            dispatchClick(
                childViewClickListener,
                itemData,
                position,
                view
            )
        }
    }

    private fun dispatchClick(
        listener: MultiHolderAdapter.ItemEventListener?,
        itemData: AddrBookBackupItem,
        position: Int,
        view: View
    ) {
        // With no listener attached, a tap is silently dropped and no Message is taken from the
        // pool.
        if (listener != null) {
            val msg = Message.obtain()
            msg.obj = itemData
            listener.onEvent(position, 0, view, msg)
        }
    }
}
