/*
 * Shows a list of order history rows in a RecyclerView, using one of two row layouts depending on
 * each item's is_bancor flag. getItemViewType picks the layout type, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills it from the OrderItem at that position. The two
 * holder types share one OperateClickListener, set through setOperateClickListener. A row click
 * hands over the whole item, and a click on the hash field hands over its explorer_url. Each bind
 * writes the row's position into the clicked view's tag, so a click looks up the item by that
 * index in orderItems when it happens.
 */
package com.dallavan.wallet.main.find.dex.order

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.TextWithDrawableView
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.mode.response.dex.order.OrderItem

/**
 * When context is null, every getString and getDrawable call below returns null, so those labels
 * are set to null text and the status arrow to no drawable.
 */
class HistoryOrderAdapter(
        private val context: Context?,
        private val orderItems: List<OrderItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemViewType returns these ids, and onCreateViewHolder compares only against
     * normalViewType, so every other id gets the bancor layout.
     */
    private val normalViewType = 0
    private val bancorViewType = 1
    private val inflater = LayoutInflater.from(context)
    /**
     * Stays null until setOperateClickListener is called, and the safe calls in the click handlers
     * then do nothing.
     */
    private var listener: OperateClickListener? = null

    override fun getItemCount(): Int {
        return orderItems.size
    }

    override fun getItemViewType(position: Int): Int {
        // An item with is_bancor true gets id 1 and the bancor layout; every other item gets id 0.
        return if (orderItems[position].is_bancor) bancorViewType else normalViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // ViewHolder keeps no view fields, so this branch finds each view by id on every bind.
        if (holder is ViewHolder) {
            val item = orderItems[position]
            // Side 1 gets the buy label on a blue shape and side 2 gets the sell label on a red
            // shape.
            when (item.side) {
                1 -> {
                    holder.itemView.findViewById<TextView>(R.id.tx_trade_type).text = context?.getString(R.string.buy)
                    holder.itemView.findViewById<TextView>(R.id.tx_trade_type).setBackgroundResource(R.drawable.shape_trade_type_blue_5)
                }
                2 -> {
                    holder.itemView.findViewById<TextView>(R.id.tx_trade_type).text = context?.getString(R.string.sell)
                    holder.itemView.findViewById<TextView>(R.id.tx_trade_type).setBackgroundResource(R.drawable.shape_trade_type_red_5)
                }
            }
            // The trading pair is shown in upper case, e.g. stock "eth" and money "usdt" give
            // "ETH/USDT".
            val txPair = "${item.stock.uppercase()}/${item.money.uppercase()}"
            holder.itemView.findViewById<TextView>(R.id.tx_pair).text = txPair
            holder.itemView.findViewById<TextView>(R.id.tx_time).text = TimeUtil.formatLong2Time(item.time)
            // The string resource holds a format placeholder, which is filled with the upper-cased
            // money symbol; the amount titles below use the stock symbol instead.
            holder.itemView.findViewById<TextView>(R.id.tx_commission_price_title).text = context?.getString(R.string.commission_price)?.format(item.money.uppercase())
            holder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_commission_price).text = item.price
            holder.itemView.findViewById<TextView>(R.id.tx_commission_amount_title).text = context?.getString(R.string.commission_amount)?.format(item.stock.uppercase())
            holder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_commission_amount).text = item.quantity
            holder.itemView.findViewById<TextView>(R.id.tx_deal_done_amount_title).text = context?.getString(R.string.deal_done)?.format(item.stock.uppercase())
            // Normal rows show the filled amount in stock units, while bancor rows show deal_money
            // under a title in money units.
            holder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_deal_done_amount).text = item.deal_stock
            // State 1 shows the done label with an arrow, and state 2 shows the cancelled label,
            // clearing the arrow.
            when (item.state) {
                1 -> {
                    holder.itemView.findViewById<TextWithDrawableView>(R.id.tx_status).text = context?.getString(R.string.deal_done_1)
                    holder.itemView.findViewById<TextWithDrawableView>(R.id.tx_status).setTextColor(Color.parseColor("#11B979"))
                    holder.itemView.findViewById<TextWithDrawableView>(R.id.tx_status).setDrawableRight(context?.getDrawable(R.drawable.green_arrow_icon))
                }
                2 -> {
                    holder.itemView.findViewById<TextWithDrawableView>(R.id.tx_status).text = context?.getString(R.string.already_cancel)
                    holder.itemView.findViewById<TextWithDrawableView>(R.id.tx_status).setTextColor(Color.parseColor("#EB5943"))
                    holder.itemView.findViewById<TextWithDrawableView>(R.id.tx_status).setDrawableRight(null)
                }
            }

            holder.itemView.findViewById<TextView>(R.id.tx_order_id).text = item.order_id
            holder.itemView.findViewById<TextWithDrawableView>(R.id.tx_hash).text = item.tx_hash
            if (item.is_bancor) {
                holder.itemView.findViewById<ImageView>(R.id.image_bancor_icon).setImageResource(R.drawable.bancor_icon)
            } else {
                // Resource id 0 clears the image, so a reused row does not keep the bancor icon.
                holder.itemView.findViewById<ImageView>(R.id.image_bancor_icon).setImageResource(0)
            }

            // The position is stored on the view because the click handler receives only the view.
            // It is rewritten on every bind because RecyclerView moves the same view between
            // positions.
            holder.itemView.tag = position
            // A row click passes the whole OrderItem, which selects the first onOperate overload.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val index = v.tag as Int
                    val historyOrderItem = orderItems[index]
                    listener?.onOperate(index, historyOrderItem, v)
                }
            })

            holder.itemView.findViewById<TextWithDrawableView>(R.id.tx_hash).tag = position
            // A hash click passes explorer_url, a String, which selects the second onOperate
            // overload. The hash view keeps its own tag so the row tag is not needed here.
            holder.itemView.findViewById<TextWithDrawableView>(R.id.tx_hash).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val index = v.tag as Int
                    val historyOrderItem = orderItems[index]
                    listener?.onOperate(index, historyOrderItem.explorer_url, v)
                }
            })
        } else if (holder is BancorViewHolder) {
            // The bancor row reaches its views through the fields that BancorViewHolder resolved
            // once at creation.
            val item = orderItems[position]
            when (item.side) {
                1 -> {
                    holder.tradeType.text = context?.getString(R.string.buy)
                    holder.tradeType.setBackgroundResource(R.drawable.shape_trade_type_blue_5)
                }
                2 -> {
                    holder.tradeType.text = context?.getString(R.string.sell)
                    holder.tradeType.setBackgroundResource(R.drawable.shape_trade_type_red_5)
                }
            }
            // State 1 means success, with an arrow, and 3 means failure. Any other state shows an
            // empty label with no arrow, in the success color.
            when (item.state) {
                1 -> {
                    holder.status.text = context?.getString(R.string.trade_success)
                    holder.status.setTextColor(Color.parseColor("#11B979"))
                    holder.status.setDrawableRight(context?.getDrawable(R.drawable.green_arrow_icon))
                }
                3 -> {
                    holder.status.text = context?.getString(R.string.trade_failed)
                    holder.status.setTextColor(Color.parseColor("#EB5943"))
                    holder.status.setDrawableRight(null)
                }
                else -> {
                    holder.status.text = ""
                    holder.status.setTextColor(Color.parseColor("#11B979"))
                    holder.status.setDrawableRight(null)
                }
            }
            holder.itemView.tag = position
            holder.pair.text = "${item.stock.uppercase()}/${item.money.uppercase()}"
            holder.time.text = TimeUtil.formatLong2Time(item.time)
            // getString with a format argument fills the resource's placeholder, e.g. "USDT" goes
            // into the price title.
            holder.priceTitle.text = context?.getString(R.string.bancor_trade_order_price, item.money.uppercase())
            // Bancor rows show the average price, ave_price, where normal rows show the order
            // price.
            holder.price.text = item.ave_price
            holder.amountTitle.text = context?.getString(R.string.bancor_trade_order_amount, item.stock.uppercase())
            holder.amount.text = item.quantity
            holder.dealTitle.text = context?.getString(R.string.bancor_trade_order_deal, item.money.uppercase())
            holder.deal.text = item.deal_money
            holder.orderId.text = item.order_id
            holder.hash.text = item.tx_hash
            // The hash field needs its own position tag because its click handler reads v.tag from
            // the hash view, not from the row.
            holder.hash.tag = position
            holder.itemView.tag = position
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val index = v.tag as Int
                    val historyOrderItem = orderItems[index]
                    listener?.onOperate(index, historyOrderItem, v)
                }
            })
            holder.hash.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val index = v.tag as Int
                    val item = orderItems[index]
                    listener?.onOperate(index, item.explorer_url, v)
                }
            })
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the row to parent itself; parent is passed
     * only so the layout params of the inflated root are resolved.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == normalViewType) {
            val itemView = inflater.inflate(R.layout.recycler_view_history_order, parent, false)
            return ViewHolder(itemView)
        }
        val itemView = inflater.inflate(R.layout.recycler_view_bancor_order, parent, false)
        return BancorViewHolder(itemView)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The views are looked up once per holder, and reused holders keep the same references across
     * binds.
     */
    inner class BancorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tradeType: TextView = itemView.findViewById(R.id.tx_trade_type)
        val pair: TextView = itemView.findViewById(R.id.tx_pair)
        /**
         * The bancor layout uses tx_trade_status for its status, where the normal layout uses
         * tx_status.
         */
        val status: TextWithDrawableView = itemView.findViewById(R.id.tx_trade_status)
        val time: TextView = itemView.findViewById(R.id.tx_time)

        val priceTitle: TextView = itemView.findViewById(R.id.tx_price_title)
        val price: TextView = itemView.findViewById(R.id.tx_price_value)

        val amountTitle: TextView = itemView.findViewById(R.id.tx_amount_title)
        val amount: TextView = itemView.findViewById(R.id.tx_amount_value)

        val dealTitle: TextView = itemView.findViewById(R.id.tx_deal_title)
        val deal: TextView = itemView.findViewById(R.id.tx_deal_value)

        val orderId: TextView = itemView.findViewById(R.id.tx_order_id)
        val hash: TextView = itemView.findViewById(R.id.tx_hash)
    }

    /**
     * Rebinds every visible row, e.g. after the contents behind orderItems have changed; the
     * adapter keeps no copy of its own.
     */
    fun refresh() {
        this.notifyDataSetChanged()
    }

    fun setOperateClickListener(listener: OperateClickListener) {
        this.listener = listener
    }

    /**
     * The two overloads differ only in their second parameter: the row click passes an OrderItem
     * and the hash click passes a url String.
     */
    interface OperateClickListener {
        fun onOperate(index: Int, item: OrderItem, v: View)
        fun onOperate(index: Int, url: String, v: View)
    }
}
