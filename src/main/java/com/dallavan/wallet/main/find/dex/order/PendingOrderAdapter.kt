/*
 * Binds a list of pending exchange orders into RecyclerView rows that all use one row layout. Each
 * row shows the trade side, pair, time, price, quantity, filled amount, order id, hash and an
 * optional bancor icon. Each row saves its position in the view tags of the row, the cancel button
 * and the hash view. Click handlers read that tag back, look up the order and pass it to the one
 * registered listener. refresh redraws every row from the current contents of the held list.
 */
package com.dallavan.wallet.main.find.dex.order

import android.content.Context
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
import java.util.Locale

/**
 * The context is only used through safe calls while binding, so a null context sets the side label
 * and the three title strings to null.
 */
class PendingOrderAdapter(private val context: Context?, private val orderItems: List<OrderItem>) :
    RecyclerView.Adapter<PendingOrderAdapter.ViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    /**
     * Holds one listener, which stays null until setOnPendingOrderOperate is called; until then,
     * clicks are ignored.
     */
    private var operateListener: OnPendingOrderOperateListener? = null

    /**
     * Each callback gets the order looked up when the click happens and the clicked view, which is
     * the row, the cancel button or the hash view.
     */
    interface OnPendingOrderOperateListener {
        fun onCancel(orderItem: OrderItem, v: View)
        fun onItemClick(orderItem: OrderItem, v: View)
        fun onHashClick(orderItem: OrderItem, v: View)
    }

    /**
     * The holder caches no child views, so every bind finds each child again with findViewById.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        val orderItem = orderItems[i]
        // label and background of the trade side; other sides leave the view unchanged
        when (orderItem.side) {
            // For example, side 1 shows the buy string on the blue shape and side 2 shows the sell
            // string on the red shape. Because rows are recycled, any other side keeps the label
            // from the last order bound to that row.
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

        /**
         * For example, stock "eth" and money "usdt" give "ETH/USDT", upper-cased with the device's
         * default locale.
         */
        val pairName =
            StringBuilder().append(orderItem.stock.uppercase(Locale.getDefault())).append("/")
                .append(orderItem.money.uppercase(Locale.getDefault())).toString()
        viewHolder.itemView.findViewById<TextView>(R.id.tx_pair).text = pairName
        viewHolder.itemView.findViewById<TextView>(R.id.tx_time).text =
            TimeUtil.formatLong2Time(orderItem.time)
        /**
         * The title strings are format patterns: the price title takes the upper-cased money
         * currency, and the amount and filled titles take the upper-cased stock currency.
         */
        viewHolder.itemView.findViewById<TextView>(R.id.tx_commission_price_title).text =
            context?.getString(R.string.commission_price)?.let {
                String.format(it, orderItem.money.uppercase(Locale.getDefault()))
            }
        viewHolder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_commission_price).text =
            orderItem.price
        viewHolder.itemView.findViewById<TextView>(R.id.tx_commission_amount_title).text =
            context?.getString(R.string.commission_amount)?.let {
                String.format(it, orderItem.stock.uppercase(Locale.getDefault()))
            }
        viewHolder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_commission_amount).text =
            orderItem.quantity
        viewHolder.itemView.findViewById<TextView>(R.id.tx_deal_done_amount_title).text =
            context?.getString(R.string.deal_done)?.let {
                String.format(it, orderItem.stock.uppercase(Locale.getDefault()))
            }
        viewHolder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_deal_done_amount).text =
            orderItem.deal_stock
        viewHolder.itemView.findViewById<TextView>(R.id.tx_order_id).text = orderItem.order_id
        viewHolder.itemView.findViewById<TextWithDrawableView>(R.id.tx_hash).text = orderItem.tx_hash
        /**
         * The tag holds the position at bind time, so a click only gets the matching order if the
         * list has not changed since the last bind.
         */
        viewHolder.itemView.tag = i
        viewHolder.itemView.setOnClickListener {
            val i = it?.tag as Int
            val order = orderItems[i]
            operateListener?.onItemClick(order, it)
        }
        if (orderItem.is_bancor()) {
            viewHolder.itemView.findViewById<ImageView>(R.id.image_bancor_icon)
                .setImageResource(R.drawable.bancor_icon)
        } else {
            // Resource id 0 clears the image, so a recycled row does not keep the icon from an
            // earlier order.
            viewHolder.itemView.findViewById<ImageView>(R.id.image_bancor_icon).setImageResource(0)
        }
        viewHolder.itemView.findViewById<TextView>(R.id.tx_cancel).tag = i
        viewHolder.itemView.findViewById<TextView>(R.id.tx_cancel).setOnClickListener {
            val i = it?.tag as Int
            val order = orderItems[i]
            operateListener?.onCancel(order, it)
        }
        viewHolder.itemView.findViewById<TextWithDrawableView>(R.id.tx_hash).tag = i
        viewHolder.itemView.findViewById<TextWithDrawableView>(R.id.tx_hash).setOnClickListener {
            val i = it?.tag as Int
            val order = orderItems[i]
            operateListener?.onHashClick(order, it)
        }
    }

    /**
     * Replaces any earlier listener; handlers read the field when clicked, so it can be set before
     * or after rows are bound.
     */
    fun setOnPendingOrderOperate(onPendingOrderOperate: OnPendingOrderOperateListener) {
        operateListener = onPendingOrderOperate
    }

    override fun getItemCount(): Int = orderItems.size

    /**
     * The view type argument is ignored because every row uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
        val inflate: View = inflater.inflate(R.layout.recycler_view_pending_order, parent, false)
        return ViewHolder(inflate)
    }

    fun refresh() {
        // Rebinds every visible row, which rebuilds tags and click handlers from the current list.
        notifyDataSetChanged()
    }


}
