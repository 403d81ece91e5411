/*
 * Shows a list of past exchange orders in a RecyclerView, using one of two row layouts chosen by
 * each item's is_bancor flag. getItemViewType picks the layout, onCreateViewHolder inflates it,
 * and onBindViewHolder fills it. Plain rows look up every view by id on each bind, while bancor
 * rows use views cached once in BancorViewHolder. In both kinds of row, the bind step writes the
 * adapter position into view tags, so the click lambdas can fetch the item and pass it to the one
 * listener set through setOperateClickListener.
 */
package com.dallavan.wallet.main.dex.order

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.TextWithDrawableView
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.mode.response.dex.order.OrderItem
import com.dallavan.wallet.util.TimeUtils

/**
 * The context is nullable, so every string and drawable lookup goes through a safe call, and a
 * row's text is set to null when no context is present. The list is held by reference and read on
 * every bind and click.
 */
class HistoryOrderAdapter(private val context: Context?, private val orderItems: List<OrderItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only two view types exist. onCreateViewHolder compares against historyViewType alone, so any
     * other value gets the bancor layout.
     */
    private val historyViewType = 0
    private val bancorViewType = 1

    /**
     * Created once, when the adapter is constructed, and reused for every row that is inflated.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * At most one listener is kept. Until it is set, row clicks and hash clicks do nothing.
     */
    private var operateClickListener: OnOperateClickListener? = null

    /**
     * Rebinds every row from whatever orderItems holds right now, so the caller must change the
     * list before calling this.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    /**
     * A later call replaces the earlier listener rather than adding a second one.
     */
    fun setOperateClickListener(onOperateClickListener: OnOperateClickListener) {
        operateClickListener = onOperateClickListener
    }

    override fun getItemCount(): Int {
        return orderItems.size
    }

    /**
     * An item with is_bancor true gets the bancor layout; every other item gets the plain history
     * layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (orderItems[position].is_bancor) bancorViewType else historyViewType
    }

    /**
     * The holder's class decides the branch, and it matches the view type that getItemViewType
     * chose for this position.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Plain rows cache nothing, so each field below is found with findViewById every time the
        // row is bound.
        if (viewHolder is ViewHolder) {
            val orderItem = orderItems[position]
            // Side 1 shows buy with a blue background and side 2 shows sell with a red one. Any
            // other value leaves the text and background from the item this recycled view showed
            // before.
            when (orderItem.side) {
                1 -> {
                    viewHolder.itemView.findViewById<TextView>(R.id.tx_trade_type).text =
                        context?.getString(R.string.buy)
                    viewHolder.itemView.findViewById<TextView>(R.id.tx_trade_type)
                        .setBackgroundResource(R.drawable.shape_trade_type_blue_5)
                }
                2 -> {
                    viewHolder.itemView.findViewById<TextView>(R.id.tx_trade_type).text =
                        context?.getString(R.string.sell)
                    viewHolder.itemView.findViewById<TextView>(R.id.tx_trade_type)
                        .setBackgroundResource(R.drawable.shape_trade_type_red_5)
                }
            }
            // Both symbols are upper-cased with the default locale. For example, stock "abc" and
            // money "usd" give "ABC/USD".
            val pair = "${orderItem.stock.toUpperCase()}/${orderItem.money.toUpperCase()}"
            viewHolder.itemView.findViewById<TextView>(R.id.tx_pair).text = pair
            viewHolder.itemView.findViewById<TextView>(R.id.tx_time).text =
                TimeUtils.formatTime(orderItem.time)
            // The title resource is a format string, and the money symbol is filled into it
            // through String.format. The price value below is shown as the raw string from the
            // item.
            viewHolder.itemView.findViewById<TextView>(R.id.tx_commission_price_title).text =
                context?.getString(R.string.commission_price)
                    ?.format(orderItem.money.toUpperCase())
            viewHolder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_commission_price).text =
                orderItem.price
            viewHolder.itemView.findViewById<TextView>(R.id.tx_commission_amount_title).text =
                context?.getString(R.string.commission_amount)
                    ?.format(orderItem.stock.toUpperCase())
            viewHolder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_commission_amount).text =
                orderItem.quantity
            // The done amount is counted in the stock unit: deal_stock goes with a stock-symbol
            // title.
            viewHolder.itemView.findViewById<TextView>(R.id.tx_deal_done_amount_title).text =
                context?.getString(R.string.deal_done)?.format(orderItem.stock.toUpperCase())
            viewHolder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_deal_done_amount).text =
                orderItem.deal_stock
            // State 1 shows done in green with an arrow, and state 2 shows cancelled in red with
            // no arrow. Other states keep the status view as the previous binding left it.
            when (orderItem.state) {
                1 -> {
                    viewHolder.itemView.findViewById<TextWithDrawableView>(R.id.tx_status).text =
                        context?.getString(R.string.deal_done_1)
                    viewHolder.itemView.findViewById<TextWithDrawableView>(R.id.tx_status)
                        .setTextColor(Color.parseColor("#00b3b4"))
                    viewHolder.itemView.findViewById<TextWithDrawableView>(R.id.tx_status)
                        .setDrawableRight(context?.getDrawable(R.drawable.green_arrow_icon))
                }
                2 -> {
                    viewHolder.itemView.findViewById<TextWithDrawableView>(R.id.tx_status).text =
                        context?.getString(R.string.already_cancel)
                    viewHolder.itemView.findViewById<TextWithDrawableView>(R.id.tx_status)
                        .setTextColor(Color.parseColor("#ef336f"))
                    viewHolder.itemView.findViewById<TextWithDrawableView>(R.id.tx_status)
                        .setDrawableRight(null)
                }
            }
            viewHolder.itemView.findViewById<TextView>(R.id.tx_order_id).text = orderItem.order_id
            viewHolder.itemView.findViewById<TextWithDrawableView>(R.id.tx_hash).text =
                orderItem.tx_hash
            if (orderItem.is_bancor) {
                viewHolder.itemView.findViewById<ImageView>(R.id.image_bancor_icon)
                    .setImageResource(R.drawable.bancor_icon)
            } else {
                viewHolder.itemView.findViewById<ImageView>(R.id.image_bancor_icon)
                    .setImageResource(0)
            }
            // The click handler reads the index from the tag, not from a captured variable. The
            // tag is rewritten on every bind, so a recycled view always reports the item it
            // currently shows.
            viewHolder.itemView.tag = position
            viewHolder.itemView.setOnClickListener { v ->
                val index = v.tag as Int
                val item = orderItems[index]
                // A null listener turns the click into a no-op.
                if (operateClickListener != null) {
                    operateClickListener!!.onItemOperate(index, item, v)
                }
            }
            // The hash view needs its own tag, because its click handler is given the hash view,
            // not the row.
            viewHolder.itemView.findViewById<TextWithDrawableView>(R.id.tx_hash).tag = position
            viewHolder.itemView.findViewById<TextWithDrawableView>(R.id.tx_hash)
                .setOnClickListener { v ->
                    val index = v.tag as Int
                    val item = orderItems[index]
                    if (operateClickListener != null) {
                        // The item's explorer_url is passed on, not the hash text that is
                        // displayed.
                        operateClickListener!!.onUrlOperate(index, item.explorer_url, v)
                    }
                }
        } else if (viewHolder is BancorViewHolder) {
            // Bancor rows use the views cached in BancorViewHolder rather than looking them up on
            // each bind.
            val orderItem = orderItems[position]
            when (orderItem.side) {
                1 -> {
                    viewHolder.tradeTypeView.text = context?.getString(R.string.buy)
                    viewHolder.tradeTypeView.setBackgroundResource(R.drawable.shape_trade_type_blue_5)
                }
                2 -> {
                    viewHolder.tradeTypeView.text = context?.getString(R.string.sell)
                    viewHolder.tradeTypeView.setBackgroundResource(R.drawable.shape_trade_type_red_5)
                }
            }
            // State 1 shows success with an arrow, and state 3 shows failed. Every other state, 2
            // included, clears the text, sets the red colour and removes the arrow, so nothing is
            // left over from a recycled row.
            when (orderItem.state) {
                1 -> {
                    viewHolder.tradeStatusView.text = context?.getString(R.string.trade_success)
                    viewHolder.tradeStatusView.setTextColor(Color.parseColor("#00b3b4"))
                    viewHolder.tradeStatusView.setDrawableRight(context?.getDrawable(R.drawable.green_arrow_icon))
                }
                3 -> {
                    viewHolder.tradeStatusView.text = context?.getString(R.string.trade_failed)
                    viewHolder.tradeStatusView.setTextColor(Color.parseColor("#ef336f"))
                    viewHolder.tradeStatusView.setDrawableRight(null)
                }
                else -> {
                    viewHolder.tradeStatusView.text = ""
                    viewHolder.tradeStatusView.setTextColor(Color.parseColor("#ef336f"))
                    viewHolder.tradeStatusView.setDrawableRight(null)
                }
            }
            viewHolder.itemView.tag = position
            val pair = "${orderItem.stock.toUpperCase()}/${orderItem.money.toUpperCase()}"
            viewHolder.pairView.text = pair
            viewHolder.timeView.text = TimeUtils.formatTime(orderItem.time)
            // Here the symbol is passed as a format argument to getString, which does the same
            // filling as the format call used for plain rows.
            viewHolder.priceTitleView.text = context?.getString(R.string.bancor_trade_order_price, orderItem.money.toUpperCase())
            // Bancor rows show ave_price instead of price. The deal line shows deal_money in the
            // money unit, where plain rows use deal_stock in the stock unit.
            viewHolder.priceValueView.text = orderItem.ave_price
            viewHolder.amountTitleView.text = context?.getString(R.string.bancor_trade_order_amount, orderItem.stock.toUpperCase())
            viewHolder.amountValueView.text = orderItem.quantity
            viewHolder.dealTitleView.text = context?.getString(R.string.bancor_trade_order_deal, orderItem.money.toUpperCase())
            viewHolder.dealValueView.text = orderItem.deal_money
            viewHolder.hashView.text = orderItem.tx_hash
            // As with plain rows, the tag lets the hash click handler find the item's explorer_url
            // by position.
            viewHolder.hashView.tag = position
            viewHolder.itemView.setOnClickListener { v ->
                val index = v.tag as Int
                val item = orderItems[index]
                if (operateClickListener != null) {
                    operateClickListener!!.onItemOperate(index, item, v)
                }
            }
            viewHolder.hashView.setOnClickListener { v ->
                val index = v.tag as Int
                val item = orderItems[index]
                if (operateClickListener != null) {
                    operateClickListener!!.onUrlOperate(index, item.explorer_url, v)
                }
            }
        }
    }

    /**
     * Only historyViewType gets the plain layout; every other value falls through to the bancor
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == historyViewType) {
            val view =
                inflater.inflate(R.layout.recycler_view_history_order, parent, false)
            return ViewHolder(view)
        }
        val view =
            inflater.inflate(R.layout.recycler_view_bancor_order, parent, false)
        return BancorViewHolder(view)
    }

    /**
     * Holds no view references, which is why the plain branch of onBindViewHolder calls
     * findViewById for every field.
     */
    inner class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Looks up each child view once, when the holder is created, so binding only sets values.
     */
    inner class BancorViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val tradeTypeView: TextView = itemView.findViewById(R.id.tx_trade_type)
        val pairView: TextView = itemView.findViewById(R.id.tx_pair)
        /**
         * The status sits under tx_trade_status here, while the plain layout uses tx_status.
         */
        val tradeStatusView: TextWithDrawableView = itemView.findViewById(R.id.tx_trade_status)
        val timeView: TextView = itemView.findViewById(R.id.tx_time)
        val priceTitleView: TextView = itemView.findViewById(R.id.tx_price_title)
        val priceValueView: TextView = itemView.findViewById(R.id.tx_price_value)
        val amountTitleView: TextView = itemView.findViewById(R.id.tx_amount_title)
        val amountValueView: TextView = itemView.findViewById(R.id.tx_amount_value)
        val dealTitleView: TextView = itemView.findViewById(R.id.tx_deal_title)
        val dealValueView: TextView = itemView.findViewById(R.id.tx_deal_value)
        private val orderIdView: TextView = itemView.findViewById(R.id.tx_order_id)
        val hashView: TextView = itemView.findViewById(R.id.tx_hash)
    }

    /**
     * Both callbacks receive the index read from the clicked view's tag. The adapter always passes
     * a non-null view, and onItemOperate always gets a non-null item.
     */
    interface OnOperateClickListener {
        fun onItemOperate(position: Int, orderItem: OrderItem?, view: View?)

        fun onUrlOperate(position: Int, url: String?, view: View?)
    }
}
