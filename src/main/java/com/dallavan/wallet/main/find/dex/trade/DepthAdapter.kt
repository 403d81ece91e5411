/*
 * Shows an order book as a fixed list of eleven rows: five ask rows on top, a last-price row at
 * position 5 and five bid rows below. The ask and bid lists are read from the Depth object at
 * construction and again by updateDepth. setPrice, updateTradePairData and updateLegalUnit refresh
 * only the middle row. setDepthLevel and setTradePair change the scales used for prices and
 * amounts but redraw nothing, so their effect appears at the next bind. Taps on prices and amounts
 * reach the OnDepthClickListener as strings this adapter has already formatted.
 */
package com.dallavan.wallet.main.find.dex.trade

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.textview.AutofitTextViewWithCustomFont
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.model.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.dex.trade.Depth
import com.dallavan.wallet.mode.response.dex.trade.DepthItem
import com.dallavan.wallet.mode.response.dex.trade.TradePairData
import com.dallavan.wallet.model.response.rate.CurrencyItem

/**
 * mPair may be null; every read of it falls back to 8 for grain_size and precision.
 */
class DepthAdapter(
        private val mContext: Context?,
        private var mDepth: Depth,
        private var mPair: TradePair?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Both lists are taken from mDepth and are reassigned only in init and updateDepth.
     */
    private var mAsks: MutableList<DepthItem>
    private var mBids: MutableList<DepthItem>
    private var mInflater: LayoutInflater
    /**
     * View type 0 is used for the ten depth rows and type 1 for the single last-price row at
     * position 5.
     */
    private var mDepthViewType = 0
    private var mLastPriceViewType = 1
    private var mTradePairData: TradePairData? = null
    /**
     * Decimal places for depth-row prices. It is 8 until setDepthLevel changes it, and 10 for the
     * "all" level.
     */
    private var mDepthScale = 8
    //实价单位
    private var mLegalUnit: String
    private var mDepthClickListener: OnDepthClickListener? = null

    /**
     * After this every depth row shows "--". The row count stays 11, and the last-price row keeps
     * mPrice.
     */
    fun clear() {
        mAsks.clear()
        mBids.clear()
        LogUtil.d("DepthAdapter", "clear")
        notifyDataSetChanged()
    }

    /**
     * Raw last-trade price. It starts as "0", and any value that compareWithZero ranks below zero
     * is shown as "--".
     */
    private var mPrice = "0"

    inner class DepthViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class LastPriceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The count is fixed at 11 whatever the lists hold; missing levels become "--" rows rather
     * than being removed.
     */
    override fun getItemCount(): Int {
        return 11
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 5) {
            mLastPriceViewType
        } else {
            mDepthViewType
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is DepthViewHolder) {
            when (position) {
                in 0..4 -> {
                    // The price colour is set on every bind, blank rows included, because a
                    // recycled holder may come from the other side of the book.
                    viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_price).setTextColor(Color.parseColor("#d14b64"))
                    //卖盘靠近最新价一侧对齐
                    val itemCount = 5 - mAsks.size
                    // itemCount is the number of leading blank rows. With 3 asks it is 2, so
                    // positions 0 and 1 show "--" and positions 2–4 show mAsks[0]..mAsks[2]. With
                    // 7 asks it is -2, so the rows show mAsks[2]..mAsks[6], the last five.
                    if (position >= itemCount) {
                        val depthItem = mAsks[position - itemCount]
                        val price = BigDecimalUtil.setScale(depthItem.p, mDepthScale)
                        // The amount is converted with parseSato2Decimal, then formatted to the
                        // pair's grain_size, or 8 places without a pair.
                        val amount = BigDecimalUtil.formatAmount(BigDecimalUtil.parseSato2Decimal(depthItem.a), mPair?.grain_size ?: 8)
                        // The item is kept as the tag, so the handler reads whatever item was last
                        // bound to this recycled view.
                        viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_price).tag = depthItem
                        viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_amount).tag = depthItem
                        viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_price).text = price
                        viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_amount).text = amount
                        viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_price).setOnClickListener {
                            val clickPrice = (it?.tag as DepthItem).p
                            mDepthClickListener?.onPriceClick(BigDecimalUtil.setScale(clickPrice, mDepthScale))
                        }
                        viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_amount).setOnClickListener {
                            // The amount sent on click goes through formatCoinAmount, so its
                            // format can differ from the grain_size text shown in the row.
                            val clickAmount = BigDecimalUtil.formatCoinAmount(BigDecimalUtil.parseSato2Decimal((it?.tag as DepthItem).a))
                            mDepthClickListener?.onAmountClick(clickAmount)
                        }
                    } else {
                        // The empty branch sets text and removes the listeners, so a click on a
                        // "--" row reports nothing.
                        viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_price).text = "--"
                        viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_amount).text = "--"
                        viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_price).setOnClickListener(null)
                        viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_amount).setOnClickListener(null)
                    }
                }
                in 6..10 -> {
                    viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_price).setTextColor(Color.parseColor("#11b979"))
                    // Bids fill from the top: position 6 shows mBids[0]. Positions past the end of
                    // the list show "--", and with more than five bids only the first five appear.
                    if (CheckDataUtil.hasData(mBids) && mBids.size > position - 6) {
                        val depthItem = mBids[position - 6]
                        val price = BigDecimalUtil.setScale(depthItem.p, mDepthScale)
                        val amount = BigDecimalUtil.formatAmount(BigDecimalUtil.parseSato2Decimal(depthItem.a), mPair?.grain_size ?: 8)
                        viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_price).tag = depthItem
                        viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_amount).tag = depthItem
                        viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_price).text = price
                        viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_amount).text = amount
                        viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_price).setOnClickListener {
                            val clickPrice = (it?.tag as DepthItem).p
                            mDepthClickListener?.onPriceClick(BigDecimalUtil.setScale(clickPrice, mDepthScale))
                        }
                        viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_amount).setOnClickListener {
                            val clickAmount = BigDecimalUtil.parseSato2Decimal((it?.tag as DepthItem).a)
                            mDepthClickListener?.onAmountClick(BigDecimalUtil.formatCoinAmount(clickAmount))
                        }
                    } else {
                        viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_price).text = "--"
                        viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_amount).text = "--"
                        viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_price).setOnClickListener(null)
                        viewHolder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_amount).setOnClickListener(null)
                    }
                }
            }
        } else {
            if (viewHolder is LastPriceViewHolder) {
                // Precision comes from the pair, or 8 without one, and is captured by the click
                // handler below.
                val precision = mPair?.precision ?: 8
                // The tag keeps this bind's raw mPrice, so a tap sends that value rescaled rather
                // than the displayed text.
                viewHolder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_last_tx_price).tag = mPrice
                if (BigDecimalUtil.compareWithZero(mPrice) < 0) {
                    viewHolder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_last_tx_price).text = ("--")
                    viewHolder.itemView.findViewById<TextView>(R.id.tx_last_price_legal_amount).text = ("≈--")
                } else {
                    val lastPrice = BigDecimalUtil.setScale(mPrice, precision)
                    val tradePairData = mTradePairData
                    // Without pair data, neither the price nor its legal value is shown, even when
                    // mPrice is valid.
                    if (tradePairData != null) {
                        viewHolder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_last_tx_price).text = (lastPrice)
                        // The legal value comes from BancorCalculator.calculate, given the scaled
                        // price and the pair data's cet_price, and is shown after a "≈" prefix.
                        val legalAmount = BancorCalculator.calculate(lastPrice, tradePairData.cet_price)
                        viewHolder.itemView.findViewById<TextView>(R.id.tx_last_price_legal_amount).text = ("≈$legalAmount")
                    } else {
                        viewHolder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_last_tx_price).text = ("--")
                        viewHolder.itemView.findViewById<TextView>(R.id.tx_last_price_legal_amount).text = ("--")
                    }
                }
                // The listener is attached whatever was displayed, so a tap on a "--" price still
                // reports mPrice scaled to precision.
                viewHolder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_last_tx_price).setOnClickListener {
                    LogUtil.d("DepthAdapter", "onClick-> price = $mPrice")
                    val clickPrice = it.tag as String
                    LogUtil.d("DepthAdapter", "onClick-> tag ->clickPrice = $clickPrice")
                    mDepthClickListener?.onPriceClick(BigDecimalUtil.setScale(clickPrice, precision))
                }
                // The unit is reapplied on every bind from mLegalUnit, which the update methods
                // refresh before notifying.
                viewHolder.itemView.findViewById<TextView>(R.id.tx_last_tx_price_legal_unit).text = mLegalUnit
            }
        }
    }

    /**
     * Type 0 inflates tx_depth_item; any other type inflates last_price_tx_item.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == mDepthViewType) {
            val view = mInflater.inflate(R.layout.tx_depth_item, viewGroup, false)
            DepthViewHolder(view)
        } else {
            val view = mInflater.inflate(R.layout.last_price_tx_item, viewGroup, false)
            LastPriceViewHolder(view)
        }
    }

    fun setDepthClickListener(depthClickListener: OnDepthClickListener) {
        mDepthClickListener = depthClickListener
    }

    /**
     * Only the pair is stored here; rows keep their old grain_size and precision until they are
     * bound again.
     */
    fun setTradePair(pair: TradePair?) {
        mPair = pair
    }

    /**
     * Only the last-price row is refreshed, since it is the only row that reads mTradePairData and
     * mLegalUnit.
     */
    fun updateTradePairData(currencyItem: CurrencyItem?, tradePairData: TradePairData?) {
        mTradePairData = tradePairData
        val defaultLegal = if (LanguageUtil.isChinese()) "CNY" else "USD"
        // The legal unit is read from preferences. The default is CNY for Chinese and USD
        // otherwise. An absent key gives the default.
        mLegalUnit = MMKVUtil.getString2("key4LegalUnit", defaultLegal) ?: defaultLegal
        notifyItemChanged(5)
    }

    /**
     * An empty level is ignored and the previous scale is kept. No notify is sent, so rows use the
     * new scale when next bound, for example after updateDepth.
     */
    fun setDepthLevel(depthLevel: String) {
        if (TextUtils.isEmpty(depthLevel)) {
            return
        }
        mDepthScale = if ("all" == depthLevel) {
            10
        } else {
            BigDecimalUtil.getScale(depthLevel)
        }
        LogUtil.d("DepthAdapter", "mDepthScale= $mDepthScale")
    }

    fun getPrice(): String {
        return mPrice
    }

    /**
     * The legal unit is re-read as well, so the refreshed row matches the current preference.
     */
    fun setPrice(price: String) {
        mPrice = price
        val defaultLegal = if (LanguageUtil.isChinese()) "CNY" else "USD"
        mLegalUnit = MMKVUtil.getString2("key4LegalUnit", defaultLegal) ?: defaultLegal
        LogUtil.d("DepthAdapter", "updatePrice ->mPrice = $mPrice")
        notifyItemChanged(5)
    }

    /**
     * mDepth is never replaced inside this class, so this only reflects what the same Depth object
     * now returns for asks and bids; all 11 rows are redrawn.
     */
    fun updateDepth() {
        mAsks = mDepth.asks
        mBids = mDepth.bids
        notifyDataSetChanged()
    }

    /**
     * Used when the preferred unit changes without a price update; only row 5 is redrawn.
     */
    fun updateLegalUnit() {
        val defaultLegal = if (LanguageUtil.isChinese()) "CNY" else "USD"
        mLegalUnit = MMKVUtil.getString2("key4LegalUnit", defaultLegal) ?: defaultLegal
        notifyItemChanged(5)
    }

    /**
     * Both callbacks receive strings this adapter has already formatted: prices at mDepthScale or
     * the pair precision, and amounts through formatCoinAmount.
     */
    interface OnDepthClickListener {
        fun onPriceClick(price: String?)
        fun onAmountClick(amount: String?)
    }

    /**
     * mAsks, mBids, mInflater and mLegalUnit have no initializers, so they must be assigned here.
     * Kotlin runs this block after all the property initializers declared above it.
     */
    init {
        mAsks = mDepth.asks
        mBids = mDepth.bids
        mInflater = LayoutInflater.from(mContext)
        val defaultLegal = if (LanguageUtil.isChinese()) "CNY" else "USD"
        mLegalUnit = MMKVUtil.getString2("key4LegalUnit", defaultLegal) ?: defaultLegal
    }
}
