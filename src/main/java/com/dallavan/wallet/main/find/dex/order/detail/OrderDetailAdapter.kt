/*
 * Renders the fills of one order as rows, or a single placeholder row when there are none. The
 * activity owns the list, refills it, sets orderItem and then calls refresh. orderItem supplies
 * the uppercased stock and money units appended to each row's values. getItemCount,
 * getItemViewType and onCreateViewHolder agree on two view types: -1 for fill rows and
 * emptyViewType for the placeholder.
 */
package com.dallavan.wallet.main.find.dex.order.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.mode.response.dex.order.DealDetailItem
import com.dallavan.wallet.mode.response.dex.order.OrderItem
import java.util.Locale

/**
 * dealDetails is read through a List view of the caller's mutable list, so its changes reach the
 * screen only after refresh.
 */
class OrderDetailAdapter(private val context: Context, private val dealDetails: List<DealDetailItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val emptyViewType = 0
    var orderItem: OrderItem? = null

    override fun getItemCount(): Int {
        // An empty list still reports one item, so the placeholder row is shown; three fills
        // report three.
        return if (dealDetails.size > 0) dealDetails.size else 1
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends only on whether the list is empty, never on position. -1 differs from
        // emptyViewType (0), so it selects fill rows.
        return if (dealDetails.size > 0) -1 else emptyViewType
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val textContent: TextView
        val content: String?
        if (viewHolder is OrderViewHolder) {
            val dealDetail = dealDetails[position]
            viewHolder.itemView.findViewById<TextView>(R.id.tx_block_height).text = dealDetail.height
            // The raw time value is turned into display text by TimeUtil.formatLong2Time.
            viewHolder.itemView.findViewById<TextView>(R.id.tx_time).text = TimeUtil.formatLong2Time(dealDetail.time)
            // While orderItem is unset, the unit part becomes "null" through string concatenation.
            viewHolder.itemView.findViewById<TextView>(R.id.tx_deal_price).text = dealDetail.price + " " + orderItem?.money?.uppercase(Locale.getDefault())
            viewHolder.itemView.findViewById<TextView>(R.id.tx_volume).text = dealDetail.deal_stock + " " + orderItem?.stock?.uppercase(Locale.getDefault())
            textContent = viewHolder.itemView.findViewById(R.id.tx_turnover)
            content = dealDetail.deal_money + " " + orderItem?.money?.uppercase(Locale.getDefault())
        } else {
            // Only the placeholder layout is expected here, since any holder that is not an
            // OrderViewHolder takes this branch.
            textContent = viewHolder.itemView.findViewById(R.id.emptyView_content);
            content = context.getString(R.string.find_no_deal_order_record)
        }
        // Both branches end here, setting the turnover text or the placeholder message.
        textContent.text = content
    }

    inner class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than emptyViewType builds a fill row.
        return if (viewType == emptyViewType) {
            val emptyView = LayoutInflater.from(context).inflate(R.layout.item_empty_view, parent, false)
            EmptyViewHolder(emptyView)
        } else {
            val orderView = inflater.inflate(R.layout.item_order_detail, parent, false)
            OrderViewHolder(orderView)
        }
    }

    fun refresh() {
        // Notifies the whole data set, since the caller replaces all contents of the list at once.
        this.notifyDataSetChanged()
    }
}
