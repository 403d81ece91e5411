/*
 * Fills a recycled transaction row from its JSON and token. A date header or divider is picked
 * from the position and isSameDayWithPre. TransactionStatusFormatter, chosen by coin, supplies the
 * status icon and text, and the amount may carry a sign. An optional fee and a full timestamp
 * follow, and coins that CoinUtil.isSupportAcc accepts get copy and detail buttons. Each optional
 * view's visibility is set on both branches of its condition, so a reused holder does not keep the
 * previous row's state. Taps reach the adapter's ItemEventListener as event 1 (row), 2 (copy) or 3
 * (detail), each with the transaction JSON as the Message obj.
 */
package com.walletconnect

import android.annotation.SuppressLint
import android.content.Context
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.NumberUtils
import com.dallavan.wallet.util.SpannableStringUtil
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil

/**
 * Binds one transaction row, reading every displayed field from the row's JSON.
 */
class TransactionItemBinder : MultiHolderAdapter.ItemBinder<TokenTransactionItem>() {

    override fun getLayoutId(): Int = R.layout.item_transaction

    @SuppressLint("SetTextI18n")
    override fun bind(
        context: Context,
        pos: Int,
        itemData: TokenTransactionItem,
        holder: MultiHolderAdapter.MultiViewHolder,
        childViewClickListener: MultiHolderAdapter.ItemEventListener?,
        count: Int
    ) {
        val json = itemData.transactionJson
        // A missing time is treated as 0 and still formatted in both time views.
        val time = json.get("time")?.asLong ?: 0L
        // The local names follow the role each view plays in this method, not its layout id; for
        // example fee_text shows the status and detail_text08 shows the fee.
        val timeView = holder.itemView.findViewById<TextView>(R.id.id_text)
        val statusView = holder.itemView.findViewById<TextView>(R.id.fee_text)
        val feeView = holder.itemView.findViewById<TextView>(R.id.detail_text08)
        val copyView = holder.itemView.findViewById<TextView>(R.id.amount_text)
        val detailView = holder.itemView.findViewById<TextView>(R.id.third_option_text)
        val dividerView = holder.itemView.findViewById<View>(R.id.divider_2)
        val amountView = holder.itemView.findViewById<TextViewWithCustomFont>(R.id.font_text)
        val pendingView = holder.itemView.findViewById<RelativeLayout>(R.id.layout_3)

        // ── Date divider logic ──────────────────────────────────────────────────
        if (pos == 1) {
            timeView.text = ""
            timeView.visibility = View.GONE
            dividerView?.visibility = View.GONE
        } else if (itemData.isSameDayWithPre) {
            timeView.text = ""
            timeView.visibility = View.GONE
            dividerView?.visibility = View.VISIBLE
        } else {
            timeView.visibility = View.VISIBLE
            // The date header's pattern comes from one of two string resources, chosen by
            // LanguageUtil.isChinese and passed to TimeUtil as the format.
            val format = if (LanguageUtil.isChinese())
                context.getString(2131887545)
            else
                context.getString(2131887544)
            timeView.text = TimeUtil.formatLong2Time(time, format)
            dividerView?.visibility = View.GONE
        }

        // ── Transaction status icon ─────────────────────────────────────────────
        val imageView = holder.itemView.findViewById<ImageView>(R.id.image)
        val token = itemData.tokenItem
        // The icon depends on both the token and the JSON.
        imageView.setImageResource(TransactionStatusFormatter.getTransactionIcon(token, json))

        // ── Type / status text ──────────────────────────────────────────────────
        val io = json.get("io")?.asInt ?: 0
        // A missing io counts as 0, and a missing type as empty, so neither matches the TRX or ETH
        // branches below.
        val type = json.get("type")?.asString ?: ""
        // For TRX, a non-empty type selects the type-aware status text.
        if (CoinUtil.isTRX(token) && type.isNotEmpty()) {
            statusView?.let { sv ->
                sv.text = TransactionStatusFormatter.getStatusText(context, token, json, type)
            }
        } else if (CoinUtil.isEth(token) && io == -1) {
            // For outgoing ETH (io -1) that is still pending (ismem true) and has a nonce, a
            // string resource filled with that nonce is appended to the status text. With no
            // nonce, the plain status is shown.
            val isPending = json.get("ismem")?.asBoolean ?: false
            val nonce = json.get("nonce")?.asString ?: ""
            val statusText = if (isPending && nonce.isNotEmpty()) {
                TransactionStatusFormatter.getStatusText(context, token, json) +
                    context.getString(2131887537, nonce)
            } else {
                TransactionStatusFormatter.getStatusText(context, token, json)
            }
            statusView?.text = statusText
        } else {
            statusView?.let { sv ->
                sv.text = TransactionStatusFormatter.getStatusText(context, token, json)
            }
        }

        // ── Amount ──────────────────────────────────────────────────────────────
        val rawValue = TransactionStatusFormatter.getTransactionValue(token, json)
        // The result is compared below as text with "0", so only the exact string "0" counts as
        // zero.
        val value = BigDecimalUtil.subZeroAndDot(rawValue)
        val success = json.get("success")?.asString ?: ""
        // A + or - sign is added only when success is absent or parses as true, and the value is
        // not "0". parseBoolean is true only for "true", ignoring case, so "false" or "1" shows
        // the bare number.
        val displayAmount: CharSequence = if ((success.isEmpty() || java.lang.Boolean.parseBoolean(success)) && value != "0") {
            // An io type of 1 builds a two-font span of "+" plus the grouped number, and -1 builds
            // one with "-". Any other type gives plain grouped text with no sign.
            when (TransactionStatusFormatter.getIoType(token, json)) {
                1 -> SpannableStringUtil.getSpannableStringWithTwoFontsAndColor(context, "+", NumberUtils.show3Comma(value))
                -1 -> SpannableStringUtil.getSpannableStringWithTwoFontsAndColor(context, "-", NumberUtils.show3Comma(value))
                else -> NumberUtils.show3Comma(value)
            }
        } else {
            NumberUtils.show3Comma(value)
        }
        amountView.text = displayAmount

        // ── Fee ─────────────────────────────────────────────────────────────────
        val fee = json.get("fee")?.asString ?: ""
        // A missing fee is the empty string, which passes the "0" check, so the fee view shows
        // empty text.
        if (TransactionStatusFormatter.isContractTransaction(token, json) && fee != "0") {
            feeView?.visibility = View.VISIBLE
            feeView.text = fee
        } else {
            feeView?.visibility = View.GONE
        }

        // ── Timestamp within row ────────────────────────────────────────────────
        val timeInRowView = holder.itemView.findViewById<TextView>(R.id.detail_text28)
        // Unlike the date header, this pattern is fixed and does not depend on the language.
        timeInRowView.text = TimeUtil.formatLong2Time(time, "MM-dd HH:mm:ss")

        // In English, the copy button takes the detail button's width. If the detail view has not
        // been laid out yet (width 0), a listener waits for its first layout and removes itself so
        // it runs once. The width is then posted so it changes after the current layout pass.
        if (LanguageUtil.isEnglish()) {
            if (detailView.width > 0) {
                copyView.width = detailView.width
            } else {
                detailView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        v.post { copyView.width = v.width }
                    }
                })
            }
        }

        // ── Copy / Detail actions ───────────────────────────────────────────────
        if (CoinUtil.isSupportAcc(token)) {
            val isPending = json.get("ismem")?.asBoolean ?: false
            // The pending marker needs both a pending flag and an outgoing io.
            pendingView.visibility = if (isPending && io == -1) View.VISIBLE else View.GONE
            // Event 2 reports the copy tap, with the transaction JSON in the Message obj.
            copyView.setOnClickListener {
                childViewClickListener?.onEvent(pos, 2, it, Message.obtain().apply {
                    obj = itemData.transactionJson
                })
            }
            // Event 3 reports the detail tap, with the same JSON payload.
            detailView.setOnClickListener {
                childViewClickListener?.onEvent(pos, 3, it, Message.obtain().apply {
                    obj = itemData.transactionJson
                })
            }
        } else {
            pendingView.visibility = View.GONE
        }

        // ── Risk marker ─────────────────────────────────────────────────────────
        val isRisk = json.get("is_risk")?.asBoolean ?: false
        val riskLayout = holder.itemView.findViewById<View>(R.id.detail_text24)
        // The risk marker appears only on incoming rows (io type 1).
        val showRiskFlag = isRisk && TransactionStatusFormatter.getIoType(token, json) == 1
        riskLayout?.visibility = if (showRiskFlag) View.VISIBLE else View.GONE

        // ── Clickable row ───────────────────────────────────────────────────────
        holder.itemView.apply {
            // The click background is applied to the whole row before its listener is set.
            ClickUtil.setClickBackGround(context, this)
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // ClickUtil is shared by every row. Time and id are recorded even for
                    // ignored clicks, so each rapid click restarts the 500 ms window.
                    val now = System.currentTimeMillis()
                    // A second click on the same view within 500 ms is ignored.
                    val proceed = !(ClickUtil.lastClickTime != 0L &&
                        now - ClickUtil.lastClickTime < 500L &&
                        ClickUtil.lastClickViewId == v.id)
                    ClickUtil.lastClickTime = now
                    ClickUtil.lastClickViewId = v.id
                    if (proceed) {
                        childViewClickListener?.let { listener ->
                            listener.onEvent(pos, 1, v, Message.obtain().apply {
                                obj = itemData.transactionJson
                            })
                        }
                    }
                }
            })
        }
    }
}
