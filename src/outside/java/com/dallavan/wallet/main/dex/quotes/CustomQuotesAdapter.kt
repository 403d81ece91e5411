/*
 * Binds a list of trade pairs into quote rows, each showing the pair symbols, the traded amount,
 * the last price, a fiat price, a coloured change badge and a bancor icon. The currency item and
 * legal unit are read when the adapter is built, and again in refreshLegalUnit, which rebinds
 * every row. Tapping a row reads the pair back from the row view's tag and passes it, with its
 * position, to the registered OnItemClickListener, if there is one.
 */
package com.dallavan.wallet.main.dex.quotes

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dallavan.wallet.R
import com.dallavan.wallet.main.dex.DexConfig
import com.dallavan.wallet.main.dex.TradePairManager
import com.dallavan.wallet.mode.response.dex.pair.TradePair
import com.dallavan.wallet.util.AppConfig.LocaleUtil
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.Sp
import kotlinx.android.synthetic.main.recycler_view_custom_quotes.view.*

class CustomQuotesAdapter(private val mContext: Context?, quotesItems: List<TradePair>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(mContext)
    private var quotes = quotesItems

    private var currencyItem = AppModule.findCurrencyItem(DexConfig.currencyCode)
    // The fiat unit label comes from the preference key4LegalUnit and defaults to CNY in a Chinese
    // locale and to USD otherwise.
    private var legalUnit: String = Sp.from(AppModule.provideContext()).sharedPreferences()
        .getString("key4LegalUnit", if (LocaleUtil.isChinese()) "CNY" else "USD")

    // Call this after the currency or the legal unit preference changes. It re-reads both values
    // the same way the field initializers do, then notifyDataSetChanged rebinds all rows so the
    // new fiat price and unit appear.
    fun refreshLegalUnit() {
        currencyItem = AppModule.findCurrencyItem(DexConfig.currencyCode)
        val defaultUnit = if (LocaleUtil.isChinese()) "CNY" else "USD"
        legalUnit = Sp.from(AppModule.provideContext()).sharedPreferences()
            .getString("key4LegalUnit", defaultUnit)
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, tradePair: TradePair)
    }

    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun getItemCount(): Int = quotes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.recycler_view_custom_quotes, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val tradePair = quotes[position]
        viewHolder.itemView.run {
            tx_pair_stock.text = tradePair.stock.toUpperCase()
            tx_pair_money.text = "/" + tradePair.money.toUpperCase()
            tx_turnover.text = tradePair.amount

            val close = tradePair.close
            tx_last_price.text = close
            val cetPrice = tradePair.cet_price
            // The fiat price comes from BigDecimalUtil.sum over close, cet_price and the currency
            // item's display_close (null when no currency item was found). format is called with a
            // scale of 2, and legalUnit is appended to the result.
            val totalPrice = BigDecimalUtil.sum(close, cetPrice, currencyItem?.display_close)
            val fiatCurrencyBalance = BigDecimalUtil.format(totalPrice, 2)
            tx_last_price_legal.text = "$fiatCurrencyBalance $legalUnit"

            val quote = tradePair.quote
            // The sign of quote picks the badge: positive gets a blue background and an explicit +
            // prefix, negative gets red and zero gets grey. Every branch sets both the background
            // and the text, so a recycled row never keeps the previous pair's style.
            if (BigDecimalUtil.signum(quote) > 0) {
                tx_percent.setBackgroundResource(R.drawable.shape_trade_type_blue_5)
                tx_percent.text =
                    "+" + BigDecimalUtil.formatPercent(tradePair.quote, 2) + "%"
            } else if (BigDecimalUtil.signum(quote) < 0) {
                tx_percent.setBackgroundResource(R.drawable.shape_trade_type_red_5)
                tx_percent.text =
                    BigDecimalUtil.formatPercent(tradePair.quote, 2) + "%"
            } else {
                tx_percent.setBackgroundResource(R.drawable.shape_trade_type_gray_5)
                tx_percent.text =
                    BigDecimalUtil.formatPercent(tradePair.quote, 2) + "%"
            }

            if (TradePairManager.isBancor(tradePair)) {
                image_bancor_icon.setImageResource(R.drawable.bancor_icon)
            } else {
                // Resource 0 clears the icon, so a recycled row that last showed a bancor pair
                // does not keep its icon.
                image_bancor_icon.setImageResource(0)
            }

            // Stores the bound pair on the row view so the click listener below can read it back.
            tag = tradePair
        }

        // Each bind replaces the row's earlier listener. A tap does nothing when no
        // OnItemClickListener is registered.
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val clickedPair = v.tag as TradePair
                onItemClickListener?.onItemClick(position, clickedPair)
            }
        })
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
