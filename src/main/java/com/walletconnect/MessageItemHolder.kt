package com.walletconnect

import android.content.Context
import android.os.Message
import android.view.View
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.response.message.TxMessageItem
import com.dallavan.wallet.util.TimeUtil

/**
 * One row of the transaction message list: the day heading on the first message of a day, received
 * or sent with amount and symbol, the address (by its address-book name when it has one), the time
 * and an unread mark; a tap reports event 0 with the message.
 */
class MessageItemHolder : MultiHolderAdapter.ItemBinder<TxMessageItem>() {
    override fun getLayoutId(): Int = R.layout.recycler_view_tx_message

    override fun bind(
        context: Context,
        position: Int,
        item: TxMessageItem,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        val date = holder.findView<TextView>(R.id.tx_msg_date)
        date.visibility = if (item.newDate) View.VISIBLE else View.GONE
        date.text = TimeUtil.formatDateHeader(item.time, context.getString(R.string.today))
        val status = context.getString(if (item.in_out == 1) R.string.recieve else R.string.sent)
        holder.findView<TextView>(R.id.tx_msg_title).text = "$status ${item.value} ${item.getSymbol()}"
        holder.findView<TextView>(R.id.tx_msg_address).text =
            if (item.addressName.isNullOrEmpty()) item.address else item.addressName
        holder.findView<TextView>(R.id.tx_msg_time).text = TimeUtil.formatLong2Time(item.time, "HH:mm")
        holder.findView<View>(R.id.tx_msg_unread).visibility = if (item.read) View.INVISIBLE else View.VISIBLE
        holder.findView<View>(R.id.tx_msg_divider).visibility = if (item.showDivider) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener { view ->
            val msg = Message.obtain()
            msg.obj = item
            eventListener?.onEvent(position, 0, view, msg)
        }
    }
}
