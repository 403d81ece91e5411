/*
 * Lists a user's pending exchange orders in a RecyclerView and reports taps to one listener. When
 * orderItems is empty, the adapter reports one row of view type 0 and inflates a placeholder
 * layout. Otherwise each order gets a row of type -1, filled in onBindViewHolder from the matching
 * OrderItem. Each bind stores the row position as a view tag on the row, the cancel button and the
 * hash view. The click handlers read that tag to find the order they pass to
 * OnPendingOrderOperateListener.
 */
package com.dallavan.wallet.main.dex.trade

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.TextWithDrawableView
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.mode.response.dex.order.OrderItem
import com.dallavan.wallet.util.TimeUtils

class PendingOrderAdapter(private val context: Context?, private var orderItems: List<OrderItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val emptyViewType = 0
    /**
     * Stays null until setOperateListener is called, and the ?. calls drop any tap made before
     * that.
     */
    private var operateListener: OnPendingOrderOperateListener? = null

    /**
     * Rebinds every row from the same orderItems list without taking new data, so only changes
     * already made to that list appear.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    fun setOperateListener(onPendingOrderOperate: OnPendingOrderOperateListener) {
        operateListener = onPendingOrderOperate
    }

    /**
     * Never returns 0, because an empty list still yields one row for the placeholder: 0 orders
     * give 1 row, and 3 orders give 3 rows.
     */
    override fun getItemCount(): Int {
        return if (orderItems.size > 0) orderItems.size else 1
    }

    /**
     * Must agree with getItemCount and onCreateViewHolder: -1 marks order rows, and emptyViewType
     * (0) is used only when orderItems is empty.
     */
    override fun getItemViewType(position: Int): Int {
        return if (orderItems.size > 0) -1 else emptyViewType
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == emptyViewType) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_progress_empty_view_4_pending_order, parent, false)
            EmptyViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.recycler_view_pending_order, parent, false)
            ViewHolder(view)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is ViewHolder) {
            val orderItem = orderItems[position]
            // Side 1 labels the row as a buy on a blue badge, and side 2 labels it as a sell on a
            // red badge.
            when (orderItem.side) {
                1 -> {
                    viewHolder.itemView.findViewById<TextView>(R.id.tx_trade_type).apply {
                        text = this@PendingOrderAdapter.context?.getString(R.string.buy)
                        setBackgroundResource(R.drawable.shape_trade_type_blue_5)
                    }
                }
                2 -> {
                    viewHolder.itemView.findViewById<TextView>(R.id.tx_trade_type).apply {
                        text = this@PendingOrderAdapter.context?.getString(R.string.sell)
                        setBackgroundResource(R.drawable.shape_trade_type_red_5)
                    }
                }
            }

            // Symbols are upper-cased for display, so stock "eth" and money "usdt" show as
            // ETH/USDT. The titles below put the same symbols into their format strings, and with
            // a null context those titles are set to null.
            viewHolder.itemView.findViewById<TextView>(R.id.tx_pair).text = "${orderItem.stock.toUpperCase()}/${orderItem.money.toUpperCase()}"
            viewHolder.itemView.findViewById<TextView>(R.id.tx_time).text = TimeUtils.formatTime(orderItem.time)
            viewHolder.itemView.findViewById<TextView>(R.id.tx_commission_price_title).text = context?.getString(R.string.commission_price)?.let { String.format(it, orderItem.money.toUpperCase()) }
            viewHolder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_commission_price).text = orderItem.price
            viewHolder.itemView.findViewById<TextView>(R.id.tx_commission_amount_title).text = context?.getString(R.string.commission_amount)?.let { String.format(it, orderItem.stock.toUpperCase()) }
            viewHolder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_commission_amount).text = orderItem.quantity
            viewHolder.itemView.findViewById<TextView>(R.id.tx_deal_done_amount_title).text = context?.getString(R.string.deal_done)?.let { String.format(it, orderItem.stock.toUpperCase()) }
            viewHolder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_deal_done_amount).text = orderItem.deal_stock
            viewHolder.itemView.findViewById<TextView>(R.id.tx_order_id).text = orderItem.order_id
            viewHolder.itemView.findViewById<TextWithDrawableView>(R.id.tx_hash).text = orderItem.tx_hash

            // The handler reads the tag when clicked instead of capturing orderItem, so it looks
            // up orderItems at the position stored by the latest bind.
            viewHolder.itemView.tag = position
            viewHolder.itemView.setOnClickListener {
                val orderItem = orderItems[it?.tag as Int]
                operateListener?.onItemClick(orderItem, it)
            }

            // The cancel and hash views carry their own tags, so their taps report the order
            // through separate callbacks instead of the row click.
            viewHolder.itemView.findViewById<TextView>(R.id.tx_cancel).tag = position
            viewHolder.itemView.findViewById<TextView>(R.id.tx_cancel).setOnClickListener {
                val orderItem = orderItems[it?.tag as Int]
                operateListener?.onCancelClick(orderItem, it)
            }

            viewHolder.itemView.findViewById<TextWithDrawableView>(R.id.tx_hash).tag = position
            viewHolder.itemView.findViewById<TextWithDrawableView>(R.id.tx_hash).setOnClickListener {
                val orderItem = orderItems[it?.tag as Int]
                operateListener?.onTxHashClick(orderItem, it)
            }

        } else if (viewHolder is EmptyViewHolder) {

        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnPendingOrderOperateListener {
        fun onCancelClick(orderItem: OrderItem, view: View)
        fun onItemClick(orderItem: OrderItem, view: View)
        fun onTxHashClick(orderItem: OrderItem, view: View)
    }
}
