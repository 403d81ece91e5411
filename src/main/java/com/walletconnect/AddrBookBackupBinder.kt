package com.walletconnect

import com.dallavan.wallet.R
import android.content.Context
import android.os.Message
import android.widget.ImageView
import android.widget.TextView
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.wrapper.AddrBookBackupItem

/**
 * Row of the address book backup list: the wallet name and its backup state (0 not selected,
 * 1 already backed up, 2 selected for upload). A tap is sent as event 0 with the item.
 */
class AddrBookBackupBinder : MultiHolderAdapter.ItemBinder<AddrBookBackupItem>() {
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
        holder.findView<TextView>(R.id.text_list_item).text = itemData.storedKey.name()
        holder.findView<ImageView>(R.id.icon_list_item).setImageResource(
            when (itemData.backup) {
                1 -> R.drawable.ic_round_checked_unable
                2 -> R.drawable.ic_round_checked
                else -> R.drawable.ic_round_unchecked
            }
        )
        holder.itemView.setOnClickListener { view ->
            if (childViewClickListener != null) {
                val msg = Message.obtain()
                msg.obj = itemData
                childViewClickListener.onEvent(position, 0, view, msg)
            }
        }
    }
}
