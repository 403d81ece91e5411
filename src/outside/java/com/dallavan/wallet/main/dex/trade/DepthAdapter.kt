/*
 * Binds a fixed eleven-row order book: five ask rows, one last-price row and five bid rows, read
 * from the asks and bids lists of the Depth given at construction. Callers push new state through
 * refresh, clear, updatePrice, updateCurrency, refreshLegalUnit and setDepthLevel. The price and
 * currency methods rebind only row 5, while refresh and clear rebind every row. Tapping a price or
 * an amount formats the tapped value and passes it to the registered DepthClickListener.
 */
package com.dallavan.wallet.main.dex.trade

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.textview.AutofitTextViewWithCustomFont
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.mode.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.dex.trade.Depth
import com.dallavan.wallet.mode.response.dex.trade.DepthItem
import com.dallavan.wallet.mode.response.dex.trade.TradePairData
import com.dallavan.wallet.mode.response.rate.CurrencyItem
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CollectionUtil
import com.dallavan.wallet.util.SpUtil
import com.dallavan.wallet.util.locale.LocaleUtil
import com.dallavan.wallet.util.log.Logger

/**
 * tradePair may be null. Its precision and grain_size then fall back to 8 wherever they are read.
 */
class DepthAdapter(private val context: Context?, private val depth: Depth, private var tradePair: TradePair?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Row 5 gets lastPriceViewType and every other row gets depthViewType, and onCreateViewHolder
     * picks the layout from these two values.
     */
    private val depthViewType = 0
    private val lastPriceViewType = 1
    /**
     * The last-price row shows a legal-currency value only when currencyItem and tradePairData are
     * both non-null; updateCurrency sets the two together.
     */
    private var currencyItem: CurrencyItem? = null
    private var tradePairData: TradePairData? = null
    /**
     * The unit label shown on the last-price row is re-read from preferences, under key4LegalUnit,
     * before each notifyItemChanged(5) call. CNY is the default under a Chinese locale and USD
     * otherwise.
     */
    private var legalUnit: String
    private var clickListener: DepthClickListener? = null
    /**
     * The raw last traded price is "0" until updatePrice is called. Any value at or below zero is
     * shown as "--".
     */
    private var price: String = "0"
    /**
     * Decimal places used for ask and bid prices. It is 8 until setDepthLevel changes it.
     */
    private var depthScale: Int = 8
    /**
     * These hold the lists read from depth. refresh reads them again, so lists later replaced on
     * depth are picked up.
     */
    private var asks: MutableList<DepthItem> = depth.asks
    private var bids: MutableList<DepthItem> = depth.bids

    init {
        val defaultUnit = if (LocaleUtil.isChinese()) "CNY" else "USD"
        legalUnit = SpUtil.from(AppContext.provideContext()).preferences()
            .getString("key4LegalUnit", defaultUnit)
    }

    /**
     * Rebinds all eleven rows, so a new depthScale also takes effect here.
     */
    fun refresh() {
        asks = depth.asks
        bids = depth.bids
        notifyDataSetChanged()
    }

    fun setOnDepthClickListener(onDepthClickListener: DepthClickListener) {
        this.clickListener = onDepthClickListener
    }

    fun setTradePair(tradePair: TradePair?) {
        this.tradePair = tradePair
    }

    /**
     * Only row 5 shows these values, so only that row is rebound.
     */
    fun updateCurrency(currencyItem: CurrencyItem?, tradePairData: TradePairData?) {
        this.currencyItem = currencyItem
        this.tradePairData = tradePairData
        val defaultUnit = if (LocaleUtil.isChinese()) "CNY" else "USD"
        legalUnit = SpUtil.from(AppContext.provideContext()).preferences()
            .getString("key4LegalUnit", defaultUnit)
        notifyItemChanged(5)
    }

    /**
     * Only the scale is stored here, with no notify, so a new scale shows on the next bind. "all"
     * gives 10 places, other levels go through BigDecimalUtil.parseScale, and an empty level keeps
     * the current scale.
     */
    fun setDepthLevel(depthLevel: String) {
        if (TextUtils.isEmpty(depthLevel)) {
            return
        }
        if ("all" == depthLevel) {
            depthScale = 10
        } else {
            depthScale = BigDecimalUtil.parseScale(depthLevel)
        }
        Logger.d("DepthAdapter", "mDepthScale= $depthScale")
    }

    /**
     * Empties the lists currently held in asks and bids, so every depth row then shows "--" until
     * refresh or new data.
     */
    fun clear() {
        asks.clear()
        bids.clear()
        Logger.d("DepthAdapter", "clear")
        notifyDataSetChanged()
    }

    /**
     * Stores the raw string; formatting to tradePair precision and the comparison with zero happen
     * when row 5 is bound.
     */
    fun updatePrice(price: String) {
        this.price = price
        val defaultUnit = if (LocaleUtil.isChinese()) "CNY" else "USD"
        legalUnit = SpUtil.from(AppContext.provideContext()).preferences()
            .getString("key4LegalUnit", defaultUnit)
        Logger.d("DepthAdapter", "updatePrice ->mPrice = $price")
        notifyItemChanged(5)
    }

    fun getPrice(): String {
        return price
    }

    fun refreshLegalUnit() {
        val defaultUnit = if (LocaleUtil.isChinese()) "CNY" else "USD"
        legalUnit = SpUtil.from(AppContext.provideContext()).preferences()
            .getString("key4LegalUnit", defaultUnit)
        notifyItemChanged(5)
    }

    /**
     * The count is fixed at 5 ask rows, 1 price row and 5 bid rows, whatever the list sizes.
     */
    override fun getItemCount(): Int {
        return 11
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 5) {
            lastPriceViewType
        } else {
            depthViewType
        }
    }

    // Rows 0..4 show asks, row 5 the last price and rows 6..10 bids.
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is DepthViewHolder) {
            when {
                position in 0..4 -> {
                    viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_price).setTextColor(Color.parseColor("#d14b64"))
                    // Bottom-aligns the asks so the last ask sits right above the price row. With
                    // 3 asks the offset is 2, so rows 0 and 1 show "--" and rows 2 to 4 show
                    // asks[0] to asks[2]. With 7 asks the offset is -2, so rows 0 to 4 show
                    // asks[2] to asks[6].
                    val offset = 5 - asks.size
                    if (position < offset) {
                        viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_price).text = "--"
                        viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_amount).text = "--"
                        return
                    }
                    val item = asks[position - offset]
                    // item.a goes through parseSato2Decimal before display. The local named
                    // position holds this formatted amount and hides the row index for the rest of
                    // the branch.
                    val price = BigDecimalUtil.setScale(item.p, depthScale)
                    val amount = BigDecimalUtil.parseSato2Decimal(item.a)
                    val position = BigDecimalUtil.formatAmount(amount, tradePair?.grain_size?:8)
                    // The listeners below read the item back from these tags, so a tap always uses
                    // the item last bound to that view.
                    viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_price).tag = item
                    viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_amount).tag = item
                    viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_price).text = price
                    viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_amount).text = position
                    viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_price).setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            val item = v?.tag as DepthItem
                            val price = item.p
                            // The tapped price is formatted with the current depthScale, not with
                            // tradePair precision.
                            clickListener?.onPriceClick(BigDecimalUtil.formatPrice(price, depthScale))
                        }
                    })
                    viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_amount).setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            val item = v?.tag as DepthItem
                            val amount = BigDecimalUtil.parseSato2Decimal(item.a)
                            clickListener?.onAmountClick(BigDecimalUtil.formatCoinAmount(amount))
                        }
                    })
                }
                position in 6..10 -> {
                    viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_price).setTextColor(Color.parseColor("#00b3b4"))
                    // Bids are top-aligned: rows 6 to 10 map to bids[0] to bids[4], and any row
                    // past the end of the list shows "--".
                    val item = if (CollectionUtil.isNotEmpty(bids) && bids.size > position - 6) {
                        bids[position - 6]
                    } else {
                        viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_price).text = "--"
                        viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_amount).text = "--"
                        return
                    }
                    val price = BigDecimalUtil.setScale(item.p, depthScale)
                    val amount = BigDecimalUtil.parseSato2Decimal(item.a)
                    val position = BigDecimalUtil.formatAmount(amount, tradePair?.grain_size?:8)
                    viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_price).tag = item
                    viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_amount).tag = item
                    viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_price).text = price
                    viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_amount).text = position
                    viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_price).setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            val item = v?.tag as DepthItem
                            val price = item.p
                            clickListener?.onPriceClick(BigDecimalUtil.formatPrice(price, depthScale))
                        }
                    })
                    viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_amount).setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            val item = v?.tag as DepthItem
                            val amount = BigDecimalUtil.parseSato2Decimal(item.a)
                            clickListener?.onAmountClick(BigDecimalUtil.formatCoinAmount(amount))
                        }
                    })
                }
            }
        } else if (viewHolder is LastPriceViewHolder) {
            // The tag keeps the raw price before scaling, so a tap formats the unscaled value with
            // precision.
            viewHolder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_last_tx_price).tag = price
            val precision = tradePair?.precision?:8
            // A zero or negative price blanks both the price and the legal amount.
            if (BigDecimalUtil.compareToZero(price) <= 0) {
                viewHolder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_last_tx_price).text = "--"
                viewHolder.itemView.findViewById<TextView>(R.id.tx_last_price_legal_amount).text = "≈--"
            } else {
                // This local price is the display string scaled to precision, and it hides the
                // field for the rest of this block.
                val price = BigDecimalUtil.setScale(price, precision)
                viewHolder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_last_tx_price).text = price

                if (tradePairData != null && currencyItem != null) {
                    val moneyCetPrice = tradePairData?.money_cet_price
                    val displayClose = currencyItem?.display_close
                    // The legal value is price × money_cet_price × display_close, rounded to 2
                    // places. For example, 0.5 × 2 × 7 gives 7 before rounding.
                    val total = BigDecimalUtil.multiply(arrayOf(price, moneyCetPrice, displayClose))
                    val legalPrice = BigDecimalUtil.roundTo(total, 2)
                    viewHolder.itemView.findViewById<TextView>(R.id.tx_last_price_legal_amount).text = "≈$legalPrice"
                } else {
                    viewHolder.itemView.findViewById<TextView>(R.id.tx_last_price_legal_amount).text = "--"
                }
            }
            viewHolder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_last_tx_price)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            Logger.d("DepthAdapter", "onClick-> price = $price")
                            val clickPrice = v.tag as String
                            Logger.d("DepthAdapter", "onClick-> tag ->clickPrice = $clickPrice")
                            // The click value comes from the tag, not the captured local, so it
                            // reflects the raw price last bound to the view.
                            clickListener?.onPriceClick(BigDecimalUtil.formatPrice(clickPrice, precision))
                        }
                    })

            // The unit label is set on every bind, even when the amount shows "--".
            viewHolder.itemView.findViewById<TextView>(R.id.tx_last_tx_price_legal_unit).text = legalUnit
        }
    }

    /**
     * Any viewType other than depthViewType gets the last-price layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == depthViewType) {
            val itemView = inflater.inflate(R.layout.recycler_view_depth, parent, false)
            DepthViewHolder(itemView)
        } else {
            val itemView = inflater.inflate(R.layout.recycler_view_last_price, parent, false)
            LastPriceViewHolder(itemView)
        }
    }

    /**
     * Neither holder caches its views; each bind looks the TextViews up again with findViewById.
     */
    inner class DepthViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class LastPriceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * It receives strings that are already formatted: prices through formatPrice, and amounts
     * through parseSato2Decimal and then formatCoinAmount.
     */
    interface DepthClickListener {
        fun onPriceClick(price: String)
        fun onAmountClick(amount: String)
    }

    companion object
}
