/*
 * Binds a lock-time row of the multi-holder list, showing the item's display text and passing taps
 * to the adapter's event listener.
 */
package com.dallavan.wallet.module.applock

import android.content.Context
import android.os.Message
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.applock.AppLockTimeItem

/** One lock-time row; a tap reports event 0 with the row's position. */
class AppLockTimeItemBinder : MultiHolderAdapter.ItemBinder<AppLockTimeItem>() {
    override fun getLayoutId(): Int = R.layout.recycler_view_dialog_app_lock_time_item

    override fun bind(
        context: Context,
        position: Int,
        item: AppLockTimeItem,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        holder.findView<TextView>(R.id.tv_time).text = item.timeShow
        // The lambda captures position at bind time, so a tap reports the position from the row's
        // last bind. With no listener the tap does nothing.
        holder.itemView.setOnClickListener { view ->
            eventListener?.onEvent(position, 0, view, Message.obtain())
        }
    }
}
