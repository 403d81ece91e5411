/*
 * Renders a token's transaction history in a RecyclerView, or one placeholder row when
 * displayState is 0 (empty) or 1 (network error). The owner sets tokenItem, transactions and
 * displayState. displayState also serves as the view type, so onCreateViewHolder picks the layout
 * and onBindViewHolder fills only transaction rows. Each row gets its icon, status text and signed
 * amount from TransactionStatusFormatter, and reads fields such as time, io, ismem and nonce
 * straight from the JsonObject. A date header appears above a row whose day differs from the row
 * before it.
 */
package com.dallavan.wallet.module.wallet.assetdetail.base

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.SpannableStringUtil
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.walletconnect.TransactionStatusFormatter

class TransactionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set in onCreateViewHolder, which RecyclerView calls for a holder before binding it, so
     * binding can rely on it being initialised.
     */
    private lateinit var context: Context
    /**
     * Raw transaction records; when displayState is anything other than 0 or 1, null gives zero
     * rows.
     */
    var transactions: List<JsonObject>? = null
    /**
     * 0 shows the empty placeholder, 1 the network error placeholder, and any other value the
     * list; every row reports it as its view type.
     */
    var displayState = 0
    private var emptyViewType = 0
    private var netErrorViewType = 1
    /**
     * Must be assigned before any transaction row is bound, because binding reads it for the icon,
     * status and amount.
     */
    lateinit var tokenItem: TokenItem

    override fun getItemCount(): Int {
        // Example: displayState 0 with 20 transactions still yields one row, the empty view.
        return when (displayState) {
            0, 1 -> {
                1
            }
            else -> {
                transactions?.size ?: 0
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return displayState
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            // The previous row's time is compared so that a header shows only where the day
            // changes; position 0 never gets one. A missing time reads as 0.
            val jsonObject = transactions!![position]
            val time = jsonObject["time"]?.asLong ?: 0L
            val isNewDay =
                position != 0 && !TimeUtil.isSameDay(time, transactions!![position - 1]["time"]?.asLong ?: 0L)
            if (isNewDay) {
                holder.itemView.findViewById<TextView>(R.id.tx_day).visibility =
                    View.VISIBLE
                val cost =
                    TimeUtil.formatLong2Time(time, context.getString(R.string.today))
                holder.itemView.findViewById<TextView>(R.id.tx_day).text = cost
            } else {
                // Cleared and hidden explicitly because a recycled holder may still carry a header
                // from an earlier row.
                holder.itemView.findViewById<TextView>(R.id.tx_day).text = ""
                holder.itemView.findViewById<TextView>(R.id.tx_day).visibility =
                    View.GONE
            }
            val `object` = jsonObject["io"]
            // A missing io field reads as 0, so it matches neither check below that needs -1.
            val io = `object`?.asInt ?: 0
            holder.itemView.findViewById<ImageView>(R.id.image_business_icon).setImageResource(TransactionStatusFormatter.getTransactionIcon(tokenItem, jsonObject))
            // For ETH rows with io -1 that are flagged ismem and carry a non-empty nonce, the
            // cancel string formatted with that nonce is appended to the status text.
            if (CoinUtil.isEth(tokenItem) && io == -1) {
                val ismem = jsonObject["ismem"]?.asBoolean ?: false
                val nonce = jsonObject["nonce"]?.asString ?: ""
                val text: String = if (ismem && !TextUtils.isEmpty(nonce)) {
                    TransactionStatusFormatter.getStatusText(context, tokenItem, jsonObject) + context.getString(R.string.cancel, nonce)
                } else {
                    TransactionStatusFormatter.getStatusText(context, tokenItem, jsonObject)
                }
                // tx_status is looked up as nullable, so a layout without it simply gets no status
                // text.
                val txStatus = holder.itemView.findViewById<TextView?>(R.id.tx_status)
                txStatus?.text = text
            } else {
                val txStatus = holder.itemView.findViewById<TextView?>(R.id.tx_status)
                txStatus?.text = TransactionStatusFormatter.getStatusText(context, tokenItem, jsonObject)
            }
            val quantity = BigDecimalUtil.subZeroAndDot(TransactionStatusFormatter.getTransactionValue(tokenItem, jsonObject))
            val ioType = TransactionStatusFormatter.getIoType(tokenItem, jsonObject)
            // The sign comes from TransactionStatusFormatter.getIoType: -1 shows "-", 1 shows "+", and any other value shows "--"
            // with no quantity.
            val amount = when (ioType) {
                -1 -> SpannableStringUtil.getSpannableStringWithTwoFonts(
                    context,
                    "-",
                    quantity
                )
                1 -> SpannableStringUtil.getSpannableStringWithTwoFonts(
                    context,
                    "+",
                    quantity
                )
                else -> "--"

            }
            holder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_amount).text =
                amount
            // Uses the same time as the header, but always formatted as month-day and clock time.
            holder.itemView.findViewById<TextView>(R.id.tx_time).text =
                TimeUtil.formatLong2Time(time, "MM-dd HH:mm:ss")
            // rl_acc is hidden for tokens that don't support it; otherwise it is visible only when
            // the record is ismem and io is -1.
            if (!CoinUtil.isSupportAcc(tokenItem)) {
                holder.itemView.findViewById<RelativeLayout>(R.id.rl_acc).visibility =
                    View.GONE
            } else {
                val ismem = jsonObject["ismem"]?.asBoolean ?: false
                val show = ismem && io == -1
                holder.itemView.findViewById<RelativeLayout>(R.id.rl_acc).visibility =
                    if (show) View.VISIBLE else View.GONE
                holder.itemView.findViewById<TextView>(R.id.tx_cancel).setOnClickListener(
                    View.OnClickListener { })
                holder.itemView.findViewById<TextView>(R.id.tx_acc).setOnClickListener(
                    View.OnClickListener { })
            }
            ClickUtil.setClickBackGround(context, holder.itemView)
            holder.itemView.setOnClickListener(
                View.OnClickListener { })
        }
    }

    /**
     * emptyViewType holds 0 and netErrorViewType holds 1, matching displayState; any other view
     * type inflates a transaction row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return when (viewType) {
            emptyViewType -> {
                val v: View =
                    LayoutInflater.from(context).inflate(R.layout.empty_view_noty_assets, parent, false)
                v.setBackgroundColor(context.getColor(R.color.white))
                EmptyViewHolder(v)
            }
            netErrorViewType -> {
                val v: View =
                    LayoutInflater.from(context).inflate(R.layout.empty_view_neterror, parent, false)
                v.setBackgroundColor(context.getColor(R.color.white))
                NetErrorViewHolder(v)
            }
            else -> {
                val v: View =
                    LayoutInflater.from(context).inflate(R.layout.item_transaction, parent, false)
                ViewHolder(v)
            }
        }
    }

    /**
     * Holder for a transaction row; onBindViewHolder fills only this type and leaves the
     * placeholder holders as inflated.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class NetErrorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var refreshView: TextView = itemView.findViewById(R.id.tv_refresh)

        init {
            refreshView.setOnClickListener { }
        }
    }

    interface TransactionCallback {
    }
}
