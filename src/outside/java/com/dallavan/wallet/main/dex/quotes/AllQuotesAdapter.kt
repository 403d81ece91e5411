/*
 * Shows two lists of trade pairs as one RecyclerView sequence, with all items of the first list
 * before those of the second. Each row shows the pair symbols, the turnover, the last price, that
 * price converted with the chain's currency item into the chosen legal unit, and the percentage
 * change styled by its sign. Clicks are passed to the listener set through setOnItemClickListener,
 * together with the pair stored in the row's tag.
 */
package com.dallavan.wallet.main.dex.quotes

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dallavan.wallet.R
import com.dallavan.wallet.main.dex.DexConfig
import com.dallavan.wallet.mode.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.rate.CurrencyItem
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.Sp
import com.dallavan.wallet.util.locale.LocaleUtil
import kotlinx.android.synthetic.main.recycler_view_all_quotes.view.*

class AllQuotesAdapter(private val context: Context?,
                       private val hasCetTradePairItems: List<TradePair>,
                       private val notCetTradePairItems: List<TradePair>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    //将本位币转换为法币
    private val currencyItem: CurrencyItem? = AppModule.getCurrencyItem(DexConfig.getChainName())
    // Legal unit from the key4LegalUnit preference, defaulting to CNY for a Chinese locale and USD
    // otherwise; also read only once, at construction.
    private val legalUnit: String = Sp.from(AppModule.provideContext()).preferences
            .getString("key4LegalUnit",
                    if (LocaleUtil.isChinese())
                        "CNY"
                    else
                        "USD")

    private var onItemClickListener: OnItemClickListener? = null

    // The adapter keeps the caller's lists by reference, so callers change those lists and then
    // call this to redraw every row.
    fun refresh() {
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun getItemCount(): Int {
        return hasCetTradePairItems.size + notCetTradePairItems.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val count = hasCetTradePairItems.size
        // Positions below the first list's size index into it; later positions are offset into the
        // second list, e.g. with 3 items in the first list, position 4 shows index 1 of the
        // second.
        val tradePair = if (position < count) hasCetTradePairItems[position] else notCetTradePairItems[position - count]

        //pair
        viewHolder.itemView.tx_pair_stock.text = tradePair.stock.toUpperCase()
        viewHolder.itemView.tx_pair_money.text = "/" + tradePair.money.toUpperCase()

        //成交额
        viewHolder.itemView.tx_turnover.text = tradePair.total

        //最新价 & 法币价格
        val close = tradePair.close
        viewHolder.itemView.tx_last_price.text = close
        // The converted price is formatted to 2 decimals and followed by a space and the legal
        // unit.
        viewHolder.itemView.tx_last_price_legal.text =
                BigDecimalUtil.formatPrice(currencyItem?.display_close, close, 2) + " " + legalUnit

        //涨跌幅
        val quote = tradePair.quote
        var riseOrFall = ""
        // The sign of quote picks the background; only a positive change gets an explicit plus
        // sign, and zero gets the neutral style.
        when {
            BigDecimalUtil.signum(quote) > 0 -> {
                viewHolder.itemView.tx_percent.setBackgroundResource(R.drawable.shape_trade_type_blue_5)
                riseOrFall = "+"
            }
            BigDecimalUtil.signum(quote) < 0 -> {
                viewHolder.itemView.tx_percent.setBackgroundResource(R.drawable.shape_trade_type_red_5)
            }
            else -> {
                viewHolder.itemView.tx_percent.setBackgroundResource(R.drawable.shape_trade_type_gray_5)
            }
        }

        viewHolder.itemView.tx_percent.text = riseOrFall + BigDecimalUtil.formatPercent(tradePair.quote, 2) + "%"

        // The pair is stored in the tag so the click handler reads the pair bound to this view.
        viewHolder.itemView.tag = tradePair
        //点击事件
        viewHolder.itemView.setOnClickListener { v ->
            val currentPair = v.tag as TradePair
            onItemClickListener?.onItemClick(position, currentPair)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.recycler_view_all_quotes, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener {
        fun onItemClick(position: Int, tradePair: TradePair)
    }


}
