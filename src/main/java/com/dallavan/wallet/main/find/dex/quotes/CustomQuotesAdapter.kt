/*
 * Lists trading pairs, one row per entry of quotesItems. Each row gets the pair name at fixed text
 * sizes, the traded amount, the last price, a legal-currency price derived from the pair's own
 * cet_price by BancorCalculator.toLegalPrice, a signed percent change, and an icon chosen by
 * CollectManager.isBancorPair. Clicks reach the listener together with the clicked row view.
 * refresh reads the legal unit again before rebinding, so a changed unit appears on every row.
 */
package com.dallavan.wallet.main.find.dex.quotes

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.textview.AutofitTextView
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.main.find.dex.CollectManager
import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.main.find.dex.trade.BancorCalculator
import com.dallavan.wallet.model.response.dex.pair.TradePair
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.LanguageUtil

class CustomQuotesAdapter(
    private val context: Context?,
    private val quotesItems: List<TradePair>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigned in init from the context given to the constructor.
     */
    private var inflater: LayoutInflater
    private var itemClickListener: OnItemClickListener? = null

    /**
     * Mutable because refresh replaces it with the current unit.
     */
    private var legalUnit: String = UnitUtil.legalUnit()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    init {
        inflater = LayoutInflater.from(context)
        AppContext.getCurrencyItem(DexConfig.getCoin())
    }

    override fun getItemCount(): Int {
        return quotesItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tradePair = quotesItems[position]

        holder.itemView.findViewById<AutofitTextView>(R.id.tx_pair_stock).text = tradePair.stock.uppercase()
        // Sizes are set again on every bind and override the layout's own sizes; the TextView
        // textSize setter takes scaled pixels, so the stock shows at 17sp and the money at 10sp.
        holder.itemView.findViewById<AutofitTextView>(R.id.tx_pair_stock).textSize = 17f
        holder.itemView.findViewById<AutofitTextView>(R.id.tx_pair_money).text = "/${tradePair.money.uppercase()}"
        holder.itemView.findViewById<AutofitTextView>(R.id.tx_pair_money).textSize = 10f
        holder.itemView.findViewById<TextView>(R.id.tx_turnover).text = tradePair.amount
        val lastPrice = tradePair.close
        holder.itemView.findViewById<TextViewWithCustomFont>(R.id.tx_last_price).text = lastPrice
        // Unlike the shared-rate approach, the legal price here depends on each pair's cet_price,
        // so two pairs with the same close can show different legal prices.
        var str = BancorCalculator.toLegalPrice(lastPrice, tradePair.cet_price)
        holder.itemView.findViewById<TextView>(R.id.tx_last_price_legal).text = "$str $legalUnit"

        val quote = tradePair.quote
        // background and sign follow the direction of the quote change
        holder.itemView.findViewById<TextView>(R.id.tx_percent).apply {
            val sb = StringBuilder()
            // A positive quote gets the blue shape and a plus sign, a negative one the red shape,
            // and a zero quote the gray shape with no sign.
            if (BigDecimalUtil.compareWithZero(quote) > 0) {
                setBackgroundResource(R.drawable.shape_trade_type_blue_5)
                sb.append("+")
            } else if (BigDecimalUtil.compareWithZero(quote) < 0) {
                setBackgroundResource(R.drawable.shape_trade_type_red_5)
            } else {
                setBackgroundResource(R.drawable.shape_trade_type_gray_5)
            }
            sb.append(BigDecimalUtil.setScale(tradePair.quote, 2)).append("%")
            text = sb.toString()
        }

        // A resource of 0 clears the image, so a recycled row that showed the bancor icon loses it
        // when rebound to a pair that is not bancor.
        val res = if (CollectManager.isBancorPair(tradePair)) R.drawable.bancor_icon else 0
        holder.itemView.findViewById<ImageView>(R.id.image_bancor_icon)
            .setImageResource(res)

        // The pair travels in the tag so the handler reads the pair bound to this view.
        holder.itemView.tag = tradePair
        holder.itemView.setOnClickListener {
            val pair = it.tag as TradePair
            // The listener receives the clicked row view, the position captured at this bind and
            // the tagged pair.
            itemClickListener?.onItemClick(it, position, pair)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = inflater.inflate(R.layout.recycler_view_custom_quotes, parent, false)
        return ViewHolder(view)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.itemClickListener = listener
    }

    fun refresh() {
        AppContext.getCurrencyItem(DexConfig.getCoin())
        // The new unit is used by every row rebound after this, which is all of them once
        // notifyDataSetChanged runs.
        legalUnit = UnitUtil.legalUnit()
        notifyDataSetChanged()
    }

    /**
     * Unlike the listener in AllQuotesAdapter, this one also receives the clicked row view.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, item: TradePair)
    }
}
