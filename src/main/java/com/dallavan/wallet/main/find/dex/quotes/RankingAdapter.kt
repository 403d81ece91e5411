/*
 * Binds a list of RankingItem into ranking rows showing the trading pair, market type, last price
 * and a legal-currency price and volume chosen by the filter string. Construction records the dex
 * version in AppContext and sizes the stock and money labels from the screen width. setFilter
 * swaps the filter and rebinds every row through refresh. Row clicks go to the listener from
 * setOnItemClickListener, with the item read back from the row's tag.
 */
package com.dallavan.wallet.main.find.dex.quotes

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.textview.AutofitTextView
import com.dallavan.wallet.base.widget.textview.AutofitTextViewWithCustomFont
import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.mode.response.dex.quotes.RankingItem
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.LanguageUtil

/**
 * context may be null, and then the market type label gets null text because both getString calls
 * go through a safe call.
 */
class RankingAdapter(private val context: Context?, private val mList: List<RankingItem>, private var filter: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater
    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun setFilter(filter: String) {
        this.filter = filter
        refresh()
    }

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this block runs
     * before the width block below.
     */
    init {
        inflater = LayoutInflater.from(context)
        val dexVersion = DexConfig.getDexVersion()
        AppContext.setDexVersion(dexVersion)
        // Chinese locales default to CNY and all others to USD, but this default only feeds the
        // key4LegalUnit read; the filter field comes from the constructor.
        val defaultSetFIlter = if (LanguageUtil.isChinese()) "CNY" else "USD"
        MMKVUtil.getString2("key4LegalUnit", defaultSetFIlter)
    }

    private val moneyMaxWidth: Int
    private val stockMaxWidth: Int

    init {
        // The space left beside the fixed columns is shared by the stock and money labels
        val poolTypeWidth = ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(75f) - ScreenUtil.dp2px(15f) * 2
        // The stock label gets 10dp more than an even quarter and the money label 10dp less; with
        // 3px per dp on a 1080px screen, 1080-225-90=765, then 765/2/2=191 by integer division, so
        // stock gets 221 and money gets 161.
        var maxWidth = (poolTypeWidth) / 2 / 2
        stockMaxWidth = maxWidth + ScreenUtil.dp2px(10f)
        moneyMaxWidth = maxWidth - ScreenUtil.dp2px(10f)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = mList[position]
        val view = viewHolder.itemView

        val stockTextView: AutofitTextView = view.findViewById(R.id.tx_pair_stock)
        stockTextView.maxWidth = stockMaxWidth
        stockTextView.text = item.stock.uppercase()
        stockTextView.setTextSize(17F)

        val moneyTextView: AutofitTextView = view.findViewById(R.id.tx_pair_money)
        moneyTextView.maxWidth = moneyMaxWidth
        // Money is shown as a suffix, so stock eth with money usdt reads ETH and /USDT.
        moneyTextView.text = StringBuilder().append('/').append(item.money.uppercase()).toString()
        moneyTextView.setTextSize(10F)

        val turnoverTextView: AppCompatTextView = view.findViewById(R.id.tx_turnover)
        // The raw amount is only the default turnover, and the filter branches below overwrite it.
        turnoverTextView.text = item.amount

        val marketTypeTextView: TextView = view.findViewById(R.id.tx_market_type)
        val marketType = if (item.is_bancor) context?.getString(R.string.automated_market) else context?.getString(R.string.order_book_market)
        marketTypeTextView.text = marketType

        val priceTextView: AutofitTextViewWithCustomFont = view.findViewById(R.id.tx_last_price)
        priceTextView.text = item.price

        // Only USD, CNY and CET are matched; any other filter leaves the legal price text as it
        // was and the turnover as the raw amount.
        when (filter) {
            "USD" -> {
                val priceLegalTextView: TextView = view.findViewById(R.id.tx_last_price_legal)
                priceLegalTextView.text = "${item.usd_price} USD"

                turnoverTextView.text = BigDecimalUtil.formatVolume(context, item.usd_volume)
            }

            "CNY" -> {
                val priceLegalTextView: TextView = view.findViewById(R.id.tx_last_price_legal)
                priceLegalTextView.text = "${item.cny_price} CNY"

                turnoverTextView.text = BigDecimalUtil.formatVolume(context, item.cny_volume)
            }

            "CET" -> {
                val priceLegalTextView: TextView = view.findViewById(R.id.tx_last_price_legal)
                priceLegalTextView.text = "${item.cet_price} CET"

                turnoverTextView.text = BigDecimalUtil.formatVolume(context, item.cet_volume)
            }
        }

        // The click handler reads the item back from this tag, while position is the value
        // captured at this bind.
        view.tag = item
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val data = view.tag as RankingItem
                onItemClickListener?.onItemClick(view, position, data)
            }
        })
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_ranking, viewGroup, false)
        return ViewHolder(view)
    }

    /**
     * Rebinds every row, which is how a new filter takes effect while the list itself stays the
     * same.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, item: RankingItem)
    }
}
