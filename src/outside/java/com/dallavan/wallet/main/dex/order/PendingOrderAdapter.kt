/*
 * Shows pending exchange orders in a RecyclerView, filling each row from one OrderItem and sending
 * row, cancel and hash taps to a single listener. The framework's create and bind calls pass
 * straight to public methods that work with the concrete ViewHolder. Each tappable view stores its
 * adapter position as a tag, and its click handler reads that tag back to find the item in the
 * list given to the constructor. That list is kept by reference, so refreshList is what makes the
 * rows show changes to it.
 */
package com.dallavan.wallet.main.dex.order

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dallavan.wallet.R
import com.dallavan.wallet.mode.response.dex.order.OrderItem
import com.dallavan.wallet.util.TimeUtils
import kotlinx.android.synthetic.main.recycler_view_pending_order.view.*

class PendingOrderAdapter(private val context: Context?, private val orderItems: List<OrderItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Null until setOperateListener is called, so earlier taps do nothing because of the safe
    // calls.
    private var operateListener: OnPendingOrderOperateListener? = null
    private val inflater = LayoutInflater.from(context)

    override fun getItemCount(): Int = orderItems.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(viewGroup, position)
    }

    // The position argument is unused because every row uses the same layout; attachToRoot is
    // false because RecyclerView attaches the view itself.
    fun inflateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.recycler_view_pending_order, viewGroup, false))
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever returns this ViewHolder type.
        bindViewHolder(viewHolder as ViewHolder, position)
    }

    fun bindViewHolder(viewHolder: ViewHolder, position: Int) {
        val orderItem = orderItems[position]
        // A side of 1 means buy and 2 means sell. Any other value leaves the label and background
        // that a recycled view last showed.
        when (orderItem.side) {
            1 -> {
                viewHolder.itemView.tx_trade_type.text = context?.getString(R.string.buy)
                viewHolder.itemView.tx_trade_type.setBackgroundResource(R.drawable.shape_trade_type_blue_5)
            }
            2 -> {
                viewHolder.itemView.tx_trade_type.text = context?.getString(R.string.sell)
                viewHolder.itemView.tx_trade_type.setBackgroundResource(R.drawable.shape_trade_type_red_5)
            }
        }
        // For example, stock "abc" and money "xyz" give "ABC/XYZ".
        val pair = orderItem.stock.toUpperCase() + "/" + orderItem.money.toUpperCase()

        viewHolder.itemView.tx_pair.text = pair
        viewHolder.itemView.tx_time.text = TimeUtils.formatTime(orderItem.time)
        // Each title resource is a format pattern filled with an uppercased symbol; if context is
        // null, the title text is set to null.
        viewHolder.itemView.tx_commission_price_title.text = context?.getString(R.string.commission_price)?.let { String.format(it, orderItem.money.toUpperCase()) }
        viewHolder.itemView.tx_commission_price.text = orderItem.price
        viewHolder.itemView.tx_commission_amount_title.text = context?.getString(R.string.commission_amount)?.let { String.format(it, orderItem.stock.toUpperCase()) }
        viewHolder.itemView.tx_commission_amount.text = orderItem.quantity
        viewHolder.itemView.tx_deal_done_amount_title.text = context?.getString(R.string.deal_done)?.let { String.format(it, orderItem.stock.toUpperCase()) }
        viewHolder.itemView.tx_deal_done_amount.text = orderItem.deal_stock
        viewHolder.itemView.tx_order_id.text = orderItem.order_id
        viewHolder.itemView.tx_hash.text = orderItem.tx_hash

        // The position at bind time is stored on the view, so the click handler looks up the row
        // this view currently shows.
        viewHolder.itemView.tag = position
        viewHolder.itemView.setOnClickListener { v ->
            val pos = v?.tag as Int
            val item = orderItems[pos]
            operateListener?.onItemClick(item, v)
        }

        if (orderItem.is_bancor) {
            viewHolder.itemView.image_bancor_icon.setImageResource(R.drawable.bancor_icon)
        } else {
            // Resource 0 clears the image, so a recycled row does not keep the icon from a
            // previous order.
            viewHolder.itemView.image_bancor_icon.setImageResource(0)
        }

        viewHolder.itemView.tx_cancel.tag = position
        viewHolder.itemView.tx_cancel.setOnClickListener { v ->
            val pos = v?.tag as Int
            val item = orderItems[pos]
            operateListener?.onCancelClick(item, v)
        }

        viewHolder.itemView.tx_hash.tag = position
        viewHolder.itemView.tx_hash.setOnClickListener { v ->
            val pos = v?.tag as Int
            val item = orderItems[pos]
            operateListener?.onHashClick(item, v)
        }
    }

    fun refreshList() {
        // Rebinds every row, because the adapter has no record of which items changed.
        notifyDataSetChanged()
    }

    fun setOperateListener(onPendingOrderOperate: OnPendingOrderOperateListener) {
        operateListener = onPendingOrderOperate
    }

    interface OnPendingOrderOperateListener {
        fun onItemClick(item: OrderItem, view: View)
        fun onCancelClick(item: OrderItem, view: View)
        fun onHashClick(item: OrderItem, view: View)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
