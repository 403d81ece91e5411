/*
 * Shows pending exchange orders in a RecyclerView, or a single placeholder row when the list is
 * empty. getItemCount and getItemViewType both branch on whether orderItems is empty, and
 * onCreateViewHolder uses that type to choose the layout. onBindViewHolder fills each order row
 * and stores the row's position in view tags. Click handlers read that tag back, look up the order
 * and pass it to the listener set through setOnPendingOrderOperate. The caller changes the shared
 * list and then calls refresh.
 */
package com.dallavan.wallet.main.find.dex.trade

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.TextWithDrawableView
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.mode.response.dex.order.OrderItem

class PendingOrderAdapter(
    private val context: Context?,
    private val orderItems: MutableList<OrderItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Marks the placeholder row; order rows use -1, so the two types cannot collide.
     */
    private val emptyViewType = 0
    /**
     * Stays null until setOnPendingOrderOperate is called, so taps on the row, cancel or hash do
     * nothing before then.
     */
    private var operateListener: PendingOrderOperateListener? = null

    /**
     * Built once from context and reused for order rows; the placeholder row builds its own
     * inflater.
     */
    private var inflater: LayoutInflater = LayoutInflater.from(context)

    fun setOnPendingOrderOperate(onPendingOrderOperate: PendingOrderOperateListener) {
        operateListener = onPendingOrderOperate
    }

    override fun getItemCount(): Int {
        // An empty list still reports one item so the placeholder appears; three orders report 3.
        return if (orderItems.size <= 0) 1 else orderItems.size
    }

    override fun getItemViewType(position: Int): Int {
        // any type other than emptyViewType shows an order row
        return if (orderItems.size <= 0) {
            emptyViewType
        } else {
            -1
        }
    }

    /**
     * Only order rows are filled; the placeholder layout needs no binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ViewHolder){
            val orderItem:OrderItem = orderItems.get(position)
            // Side 1 is labelled buy and 2 sell; any other value keeps whatever label and
            // background the recycled view last had.
            when(orderItem.side){
                1 ->{
                    holder.itemView.findViewById<TextView>(R.id.tx_trade_type).text =  context?.getString(R.string.buy)
                    holder.itemView.findViewById<TextView>(R.id.tx_trade_type).setBackgroundResource(R.drawable.ic_red)
                }
                2 ->{
                    holder.itemView.findViewById<TextView>(R.id.tx_trade_type).text =  context?.getString(R.string.sell)
                    holder.itemView.findViewById<TextView>(R.id.tx_trade_type).setBackgroundResource(R.drawable.ic_green)
                }

            }
            // For stock "eth" and money "usdt" the pair reads "ETH/USDT".
            val market = orderItem.stock.uppercase()+"/"+orderItem.money.uppercase()
            holder.itemView.findViewById<TextView>(R.id.tx_pair).text = market
            holder.itemView.findViewById<TextView>(R.id.tx_time).text = TimeUtil.formatLong2Time(orderItem.time)

            // Each title string is a format pattern filled with an uppercased currency: the price
            // title uses money, the amount titles use stock; with a null context the titles become
            // null.
            holder.itemView.findViewById<TextView>(R.id.tx_commission_price_title).text = context?.getString(R.string.commission_price)?.format(orderItem.money.uppercase())
            holder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_commission_price).text = orderItem.price

            holder.itemView.findViewById<TextView>(R.id.tx_commission_amount_title).text = context?.getString(R.string.commission_amount)?.format(orderItem.stock.uppercase())
            holder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_commission_amount).text = orderItem.quantity

            holder.itemView.findViewById<TextView>(R.id.tx_deal_done_amount_title).text = context?.getString(R.string.deal_done_amount)?.format(orderItem.stock.uppercase())
            holder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_deal_done_amount).text= orderItem.deal_stock

            holder.itemView.findViewById<TextView>(R.id.tx_order_id).text = orderItem.order_id
            holder.itemView.findViewById<TextWithDrawableView>(R.id.tx_hash).text = orderItem.tx_hash

            // The listeners below take the index from tags rather than the holder, so tags are
            // rewritten on every bind; after changing orderItems, call refresh so each tag matches
            // a current index again.
            holder.itemView.tag = position
            holder.itemView.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    val pos = v?.tag as Int
                    val order = orderItems[pos]
                    operateListener?.onItemClick(order,v)
                }
            })

            holder.itemView.findViewById<TextView> (R.id.tx_cancel).tag  = position

            holder.itemView.findViewById<TextView>(R.id.tx_cancel).setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    val pos = v?.tag as Int
                    val item = orderItems[pos]
                    operateListener?.onCancel(item, v)
                }
            })

            holder.itemView.findViewById<TextWithDrawableView>(R.id.tx_hash).tag= position
            holder.itemView.findViewById<TextWithDrawableView>(R.id.tx_hash).setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    val pos = v?.tag as Int
                    val item = orderItems[pos]
                    operateListener?.onViewDetail(item, v)
                }
            })
        }else if(holder is EmptyViewHolder){

        }
    }

    /**
     * viewType 0 inflates the placeholder layout and any other value, here -1, an order row; both
     * are inflated against parent without being attached.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == emptyViewType) {
            var view = LayoutInflater.from(context).inflate(R.layout.layout_empty, parent, false)

            EmptyViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.i_pending_order, parent, false)
            ViewHolder(view)
        }
    }

    /**
     * Rebinds every row, which also resets the position tags the click handlers depend on.
     */
    fun refresh() {
        this.notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Each callback gets the tapped order and the clicked view: the hash text, the cancel button
     * or the whole row.
     */
    interface PendingOrderOperateListener{
        fun onViewDetail(order:OrderItem, view:View)
        fun onCancel(order:OrderItem, view:View)
        fun onItemClick(order:OrderItem, view:View)
    }

}
