/*
 * Binds a stored wallet key into a list row showing its name, plus a check mark when its
 * identifier matches the currently selected stored key from StoredKeyUtil. Tapping the row sends
 * event code 0 to the listener with the key's identifier, not the wrapper, in Message.obj.
 */
package com.walletconnect

import android.content.Context
import android.os.Message
import android.view.View
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.wrapper.StoredKeyWrapper
import com.dallavan.wallet.util.wallet.StoredKeyUtil

class StoredKeyAdapter : MultiHolderAdapter.ItemBinder<StoredKeyWrapper>() {
    override fun getLayoutId(): Int {
        return R.layout.list_item_wallet
    }

    override fun bind(
        context: Context,
        pos: Int,
        itemData: StoredKeyWrapper,
        holder: MultiHolderAdapter.MultiViewHolder,
        childViewClickListener: MultiHolderAdapter.ItemEventListener?,
        count: Int
    ) {
        val tvName = holder.findView<TextView>(R.id.tx_wallet_name)
        val txCheck = holder.findView<TextView>(R.id.tx_check)

        tvName.text = itemData.storedKey.name()

        // INVISIBLE rather than GONE keeps the check mark's space reserved in rows that are not
        // the current key.
        txCheck.visibility = if (itemData.storedKey.identifier() == StoredKeyUtil.getCurrentStoredKeyId()) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        holder.itemView.setOnClickListener {
            notifyItemClick(childViewClickListener, itemData, pos, it)
        }
    }

    companion object {
        private fun notifyItemClick(
            listener: MultiHolderAdapter.ItemEventListener?,
            itemData: StoredKeyWrapper,
            pos: Int,
            view: View
        ) {
            // Nothing is sent when no listener is attached.
            listener?.let {
                val message = Message.obtain()
                message.obj = itemData.storedKey.identifier()
                it.onEvent(pos, 0, view, message)
            }
        }
    }
}
