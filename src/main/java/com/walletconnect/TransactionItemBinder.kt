package com.walletconnect

import android.content.Context
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.SpannableStringUtil
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil

/**
 * A transaction row of the asset page (item type 0). Events carry the row's JSON in msg.obj:
 * 1 a row click, 2 cancel and 3 accelerate of a pending outgoing transaction.
 */
class TransactionItemBinder : MultiHolderAdapter.ItemBinder<TransactionItem2>() {
    override fun getLayoutId(): Int = R.layout.item_transaction

    override fun bind(
        context: Context,
        position: Int,
        item: TransactionItem2,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        val tokenItem = item.tokenItem ?: return
        val jsonObject = item.json
        val time = jsonObject["time"]?.asLong ?: 0L
        // A row on another day than the row above gets the day header.
        val dayView = holder.findView<TextView>(R.id.tx_day)
        if (!item.sameDay) {
            dayView.visibility = View.VISIBLE
            dayView.text = TimeUtil.formatLong2Time(time, context.getString(R.string.today))
        } else {
            dayView.text = ""
            dayView.visibility = View.GONE
        }
        val io = jsonObject["io"]?.asInt ?: 0
        holder.findView<ImageView>(R.id.image_business_icon)
            .setImageResource(TransactionStatusFormatter.getTransactionIcon(tokenItem, jsonObject))
        val statusText = TransactionStatusFormatter.getStatusText(context, tokenItem, jsonObject)
        val ismem = jsonObject["ismem"]?.asBoolean ?: false
        val nonce = jsonObject["nonce"]?.asString ?: ""
        holder.findView<TextView>(R.id.tx_status).text =
            if (CoinUtil.isEth(tokenItem) && io == -1 && ismem && !TextUtils.isEmpty(nonce)) {
                statusText + context.getString(R.string.cancel, nonce)
            } else {
                statusText
            }
        val quantity = BigDecimalUtil.subZeroAndDot(TransactionStatusFormatter.getTransactionValue(tokenItem, jsonObject))
        holder.findView<TextViewWithCustomFont>(R.id.tx_amount).text =
            when (TransactionStatusFormatter.getIoType(tokenItem, jsonObject)) {
                -1 -> SpannableStringUtil.getSpannableStringWithTwoFonts(context, "-", quantity)
                1 -> SpannableStringUtil.getSpannableStringWithTwoFonts(context, "+", quantity)
                else -> "--"
            }
        holder.findView<TextView>(R.id.tx_time).text = TimeUtil.formatLong2Time(time, "MM-dd HH:mm:ss")
        // Cancel and accelerate show only for pending outgoing transactions of coins that support them.
        holder.findView<RelativeLayout>(R.id.rl_acc).visibility =
            if (CoinUtil.isSupportAcc(tokenItem) && ismem && io == -1) View.VISIBLE else View.GONE
        holder.findView<TextView>(R.id.tx_cancel).setOnClickListener { v -> post(eventListener, position, 2, v, item) }
        holder.findView<TextView>(R.id.tx_acc).setOnClickListener { v -> post(eventListener, position, 3, v, item) }
        ClickUtil.setClickBackGround(context, holder.itemView)
        holder.itemView.setOnClickListener { v -> post(eventListener, position, 1, v, item) }
    }

    private fun post(
        eventListener: MultiHolderAdapter.ItemEventListener?,
        position: Int,
        what: Int,
        view: View,
        item: TransactionItem2
    ) {
        if (ClickUtil.isFastClick(view)) return
        val msg = Message.obtain()
        msg.obj = item.json
        eventListener?.onEvent(position, what, view, msg)
    }
}
