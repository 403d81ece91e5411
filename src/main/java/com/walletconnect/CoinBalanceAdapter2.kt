/*
 * Fills one coin row in a multi-type list by reading the stored display currency and the
 * hide-assets flag, then writing the item's balance, fiat value, logo, chain label, price and
 * 24-hour change into the row's views. Amounts are masked when assets are hidden and shown as
 * dashes when CoinUtil reports no account for the coin. Tapping the row goes through
 * dispatchItemClick, which wraps the item in a Message for the adapter's listener.
 */
package com.walletconnect

import com.dallavan.wallet.R
import android.annotation.SuppressLint
import android.content.Context
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.widget.textview.AutofitTextViewWithCustomFont
import com.dallavan.wallet.model.response.wallet.CoinBalanceItem
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.CoinDisplayUtil
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.MarketUtil
import com.dallavan.wallet.util.NumberUtils
import com.dallavan.wallet.util.SystemConfigUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.widget.RoundTextView
import java.util.Locale

class CoinBalanceAdapter2 : MultiHolderAdapter.ItemBinder<CoinBalanceItem>() {

    override fun getLayoutId(): Int = R.layout.adapter_coin_balance

    @SuppressLint("SetTextI18n")
    override fun bind(context: Context, pos: Int, itemData: CoinBalanceItem, holder: MultiHolderAdapter.MultiViewHolder, childViewClickListener: MultiHolderAdapter.ItemEventListener?, count: Int) {
        val ivLogo = holder.findView<ImageView>(R.id.iv_logo)
        val tvCoin = holder.findView<TextView>(R.id.tv_coin)
        val tvAmount = holder.findView<AutofitTextViewWithCustomFont>(R.id.tv_amount)
        val tvNetwork = holder.findView<TextView>(R.id.tv_network)
        val tvFiatAmount = holder.findView<TextView>(R.id.tv_fiat_amount)
        val wtTokenLogo = holder.findView<RoundTextView>(R.id.wt_token_logo)
        val tvSymbol = holder.findView<TextView>(R.id.tv_symbol)
        val tvChange = holder.findView<TextView>(R.id.tv_24)
        val llFiat = holder.findView<LinearLayout>(R.id.ll_price)


        // When no unit is stored, this falls back to CNY for a Chinese UI language and USD
        // otherwise; the value is appended verbatim after fiat amounts.
        val unit = MMKVUtil.getString2("key4LegalUnit", if (LanguageUtil.isChinese()) "CNY" else "USD")

        // This defaults to true, so amounts stay visible until the setting is stored as false.
        val isDisplayAsset = MMKVUtil.getBoolean2("isDisplayAsset", true, "config")
        // A null coin returns before any view is written, so the row keeps whatever its views
        // already held.
        val coin = itemData.coin ?: return
        coin.type
        val symbol = coin.symbol
        val balance = itemData.balance
        val fiatAmount = itemData.market
        val percentChange24h = itemData.percent_change_24h
        val marketPrice = itemData.price


        // Hiding takes precedence over account state: with isDisplayAsset false, both texts become
        // **** either way. Otherwise an existing account shows the formatted balance and an ≈ fiat
        // value followed by the unit, and a missing account shows -- and, for example, -- USD.
        if (CoinUtil.isAlreadyCreateAccount(coin)) {
            if (!isDisplayAsset) {
                tvAmount.text = "****"
                tvFiatAmount.text = "****"
            } else {
                tvAmount.text = NumberUtils.numberSpecification(balance)
                tvFiatAmount.text = "≈" + NumberUtils.show3Comma(NumberUtils.showMost2Decimal(fiatAmount)) + " " + unit
            }
        } else {
            if (!isDisplayAsset) {
                tvAmount.text = "****"
                tvFiatAmount.text = "****"
            } else {
                tvAmount.text = "--"
                tvFiatAmount.text = "-- $unit"
            }
        }

        CoinDisplayUtil.showLogo(context, coin, ivLogo, wtTokenLogo)

        // Only tokens get a chain label; both branches set visibility, so the result never depends
        // on an earlier bind.
        if (CoinUtil.isToken(coin)) {
            tvNetwork.visibility = View.VISIBLE
            tvNetwork.text = CoinUtil.getChainText(coin)
        } else {
            tvNetwork.visibility = View.GONE
        }

        tvCoin.text = symbol.uppercase(Locale.ROOT)

        // The price row shows only when the price compares above zero, the config is not China and
        // the market is enabled; failing any one of these hides the row, including the change.
        if (BigDecimalUtil.compareWithZero(marketPrice) <= 0 || SystemConfigUtil.isChina() || !MarketUtil.isMarketShow()) {
            llFiat.visibility = View.GONE
        } else {
            llFiat.visibility = View.VISIBLE
            val legalSymbol = UnitUtil.legalUnitSymbol()
            tvSymbol.text = legalSymbol + " " + NumberUtils.numberSpecification2(marketPrice)

            if (TextUtil.isEmpty(percentChange24h)) {
                tvChange.visibility = View.GONE
            } else {
                val color: Int
                // The sign comes from the raw string: a leading - is shown in red with its own
                // minus, and anything else gets an added + and green, so 2.5 shows with a +
                // prefix.
                if (percentChange24h.startsWith("-")) {
                    tvChange.visibility = View.VISIBLE
                    tvChange.text = NumberUtils.show2Decimal(percentChange24h) + "%"
                    color = R.color.color_red
                } else {
                    tvChange.visibility = View.VISIBLE
                    tvChange.text = "+" + NumberUtils.show2Decimal(percentChange24h) + "%"
                    color = R.color.color_green
                }

                tvChange.setTextColor(context.getColor(color))
            }
        }


        val rootView = holder.itemView
        ClickUtil.setClickBackGround(context, rootView)
        // Each bind replaces the previous click listener with one that captures this item and
        // position.
        holder.itemView.setOnClickListener { view: View? ->
            dispatchItemClick(childViewClickListener, itemData, pos, view)
        }
    }

    companion object {
        /**
         * This does nothing without a listener; otherwise it sends event type 0 at the position,
         * with the item as the obj of a pooled Message.
         */
        fun dispatchItemClick(listener: MultiHolderAdapter.ItemEventListener?, itemData: CoinBalanceItem, position: Int, view: View?) {
            if (listener != null) {
                val message = Message.obtain()
                message.obj = itemData
                listener.onEvent(position, 0, view, message)
            }
        }
    }
}
