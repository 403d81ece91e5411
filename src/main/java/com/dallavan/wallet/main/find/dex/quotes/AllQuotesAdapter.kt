/*
 * Shows one row per trading pair in a RecyclerView, drawn from two lists laid end to end: every
 * entry of hasCetPairs first, then every entry of notCetPairs. Binding fills the pair name,
 * turnover, last price, a legal-currency price made by scaling the last price with a currency
 * rate, and a signed percent change. Clicks go to the listener given to setOnItemClickListener,
 * and refresh rebinds all rows while keeping the rate and unit read at construction.
 */
package com.dallavan.wallet.main.find.dex.quotes

import com.dallavan.wallet.util.BigDecimalUtil
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.textview.AutofitTextViewWithCustomFont
import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.model.response.dex.pair.TradePair
import com.dallavan.wallet.model.response.rate.CurrencyItem
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.NumberUtils
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.LanguageUtil

/**
 * Neither list is changed here; positions index hasCetPairs first and then notCetPairs, so a
 * caller that changes either list must call refresh for the rows to follow.
 */
class AllQuotesAdapter(
    private val context: Context?,
    private val hasCetPairs: List<TradePair>,
    private val notCetPairs: List<TradePair>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var inflater: LayoutInflater = LayoutInflater.from(context)
    private var itemClickListener: OnItemClickListener? = null

    /**
     * Read once when the adapter is built; refresh does not read it again, so every row keeps this
     * rate.
     */
    private var currencyItem: CurrencyItem? = AppContext.getCurrencyItem(DexConfig.getCoin())

    private var legalUnit: String = UnitUtil.legalUnit()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return hasCetPairs.size + notCetPairs.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // lastIndex is the size of hasCetPairs and so the first position of notCetPairs; with 3
        // entries in hasCetPairs, position 4 maps to notCetPairs[1].
        val lastIndex = hasCetPairs.size
        val tradePair = if (position < lastIndex) {
            hasCetPairs[position]
        } else {
            notCetPairs[position - lastIndex]
        }

        holder.itemView.findViewById<TextView>(R.id.tx_pair_stock).text = tradePair.stock.uppercase()
        holder.itemView.findViewById<TextView>(R.id.tx_pair_money).text = "/${tradePair.money.uppercase()}"
        holder.itemView.findViewById<TextView>(R.id.tx_turnover).text = tradePair.total
        val lastPrice = tradePair.close
        holder.itemView.findViewById<AutofitTextViewWithCustomFont>(R.id.tx_last_price).text = lastPrice
        // The rate is display_close of the currency item, with 2 passed as the scale; when
        // currencyItem is null, null is what reaches BigDecimalUtil.mul.
        holder.itemView.findViewById<TextView>(R.id.tx_last_price_legal).text = "${BigDecimalUtil.mul(currencyItem?.display_close, lastPrice, 2)} $legalUnit"
        val quote = tradePair.quote
        // background and sign follow the direction of the quote change
        holder.itemView.findViewById<TextView>(R.id.tx_percent).apply {
            val sb = StringBuilder()
            // Only a positive quote gets a leading plus; a quote equal to zero takes the last
            // branch and gets no sign.
            if (BigDecimalUtil.compareWithZero(quote) > 0) {
                setBackgroundResource(2131231324)
                sb.append("+")
            } else if (BigDecimalUtil.compareWithZero(quote) < 0) {
                setBackgroundResource(2131231326)
            } else {
                setBackgroundResource(2131231325)
            }
            sb.append(BigDecimalUtil.setScale(tradePair.quote, 2)).append("%")
            text = sb.toString()
        }

        // The tag carries the pair bound to this view, and the handler passes the position
        // captured at this bind.
        holder.itemView.tag = tradePair
        holder.itemView.setOnClickListener {
            val pair = it.tag as TradePair
            itemClickListener?.onItemClick(position, pair)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = inflater.inflate(R.layout.recycler_view_all_quotes, parent, false)
        return ViewHolder(view)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    /**
     * Rebinds every row from the same two lists.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, item: TradePair)
    }
}
