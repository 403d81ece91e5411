/*
 * Binds one SystemMessageV2 into a recycled row of a MultiHolderAdapter list. Each bind sets three
 * visibility flags and three texts from the item, then installs a click listener that forwards the
 * item to the adapter's event listener as event code 0.
 */
package com.walletconnect

import android.content.Context
import android.os.Message
import android.view.View
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.response.message.SystemMessageV2
import com.dallavan.wallet.util.TimeUtil

/**
 * One row of the system message list (title, text, time, unread mark); a tap reports event 0 with
 * the SystemMessageV2.
 */
class SystemMessageBinder : MultiHolderAdapter.ItemBinder<SystemMessageV2>() {
    override fun getLayoutId(): Int = R.layout.recycler_view_system_message

    override fun bind(
        context: Context,
        position: Int,
        item: SystemMessageV2,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        // newDate hides the divider and showDivider shows the separator, so the two flags act
        // separately and a row can show both lines or neither.
        holder.findView<View>(R.id.divider).visibility = if (item.newDate) View.GONE else View.VISIBLE
        holder.findView<View>(R.id.separate).visibility = if (item.showDivider) View.VISIBLE else View.GONE
        // The img_edit2 mark shows only while item.r is false.
        holder.findView<View>(R.id.img_edit2).visibility = if (item.r) View.GONE else View.VISIBLE
        holder.findView<TextView>(R.id.title_text).text = item.title
        holder.findView<TextView>(R.id.trace_text).text = item.msg
        holder.findView<TextView>(R.id.via_text).text = TimeUtil.formatLong2Time(item.time)
        // The listener is replaced on every bind, so a recycled holder reports its current item.
        // The position is fixed at bind time, so it can be stale if rows move without a rebind.
        holder.itemView.setOnClickListener { view ->
            val msg = Message.obtain()
            msg.obj = item
            eventListener?.onEvent(position, 0, view, msg)
        }
    }
}
