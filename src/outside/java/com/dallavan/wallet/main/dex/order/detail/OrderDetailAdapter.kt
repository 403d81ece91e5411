/*
 * RecyclerView adapter that lists the deals of one order from a list the caller owns and mutates.
 * When that list is empty it reports one item of emptyViewType and binds a "no record" message.
 * Otherwise each position binds one DealDetailItem, with unit symbols taken from orderItem.
 * setOrderItem should be called before refresh so that the rows are bound with their units.
 */
package com.dallavan.wallet.main.dex.order.detail

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.mode.response.dex.order.DealDetailItem
import com.dallavan.wallet.mode.response.dex.order.OrderItem
import com.dallavan.wallet.util.TimeUtils

/**
 * The list is read directly and never copied, so changes the caller makes appear only after
 * refresh.
 */
class OrderDetailAdapter(context: Context, private val dealDetails: List<DealDetailItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mContext: Context = context
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)

    /**
     * Supplies the money and stock symbols; it stays null until setOrderItem is called.
     */
    private var orderItem: OrderItem? = null
    /**
     * Deal rows report -1, so any type other than 0 creates a deal row.
     */
    private val emptyViewType = 0

    fun refresh() {
        // The whole list is rebound, because its contents are replaced all at once.
        notifyDataSetChanged()
    }

    fun setOrderItem(orderItem: OrderItem?) {
        this.orderItem = orderItem;
    }

    // A single empty row is shown when there are no deals
    override fun getItemCount(): Int {
        return if (dealDetails.size > 0) dealDetails.size else 1
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends only on whether the list is empty, not on the position: an empty list
        // gives a count of 1 and type 0.
        return if (dealDetails.size <= 0) emptyViewType else -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == emptyViewType) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.layout_progress_empty_view_normal, parent, false)
            EmptyViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.recycler_view_order_detail_deal_detail, parent, false)
            OrderViewHolder(view)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val itemView = viewHolder.itemView
        if (viewHolder is OrderViewHolder) {
            // Position indexes dealDetails directly; an OrderViewHolder exists only when the list
            // is non-empty.
            val item = dealDetails[position]
            itemView.findViewById<TextView>(R.id.tx_block_height).text = item.height
            itemView.findViewById<TextView>(R.id.tx_time).text = TimeUtils.formatTime(item.time)
            // For example, price "0.5" with money "usdt" shows "0.5 USDT"; the volume row uses the
            // stock unit instead.
            itemView.findViewById<TextView>(R.id.tx_deal_price).text =
                item.price + " " + orderItem?.money?.toUpperCase()
            itemView.findViewById<TextView>(R.id.tx_volume).text =
                item.deal_stock + " " + orderItem?.stock?.toUpperCase()
            itemView.findViewById<TextView>(R.id.tx_turnover).text =
                item.deal_money + " " + orderItem?.money?.toUpperCase()
        } else {
            itemView.findViewById<TextView>(R.id.emptyView_content).text = mContext.getString(R.string.has_no_record)
        }
    }

    inner class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
