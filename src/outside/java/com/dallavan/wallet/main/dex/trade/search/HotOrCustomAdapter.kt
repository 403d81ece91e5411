/*
 * Lists trade pairs as rows that show an upper-cased stock/money title, plus a Bancor icon when
 * TradePairManager says the pair is one. Every row uses the same layout. Each bind stores the
 * row's position in the view tag, and a tap sends that position and its pair to the listener set
 * by setOnOperateClickListener. The list passed in is kept as is rather than copied, and refresh
 * redraws all rows from it.
 */
package com.dallavan.wallet.main.dex.trade.search

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.main.dex.TradePairManager
import com.dallavan.wallet.mode.response.dex.pair.TradePair

class HotOrCustomAdapter(private val context: Context, hotOrCustomPairs: List<TradePair>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val pairs: List<TradePair> = hotOrCustomPairs
    /**
     * Stays null until setOnOperateClickListener is called, and taps made before that are ignored.
     */
    private var onOperateClickListener: OnOperateClickListener? = null

    override fun getItemCount(): Int {
        return pairs.size
    }

    override fun getItemViewType(position: Int): Int {
        return pairs.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createPairViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindPairViewHolder(holder as PairViewHolder, position)
    }

    fun createPairViewHolder(parent: ViewGroup, viewType: Int): PairViewHolder {
        val view = inflater.inflate(R.layout.recycler_view_trade_search_pair, parent, false)
        return PairViewHolder(view)
    }

    fun refresh() {
        // Rebinds every row, because no finer change information is tracked.
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    fun bindPairViewHolder(holder: PairViewHolder, position: Int) {
        val tradePair = pairs[position]
        // For example, stock "eth" and money "usdt" give the title "ETH/USDT".
        val title = tradePair.stock.toUpperCase() + "/" + tradePair.money.toUpperCase()
        holder.itemView.findViewById<TextView>(R.id.tx_pair).text = title
        holder.itemView.findViewById<ImageView>(R.id.image_bancor_icon)
                .visibility = if (TradePairManager.isBancorPair(tradePair)) View.VISIBLE else View.GONE
        // The click handler reads the index back from this tag, so a recycled row reports the pair
        // it currently shows, not the one it was first created for.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener { v ->
            val index = v.tag as Int
            onOperateClickListener?.onOperateClick(index, pairs[index])
        }
    }

    fun setOnOperateClickListener(onOperateClickListener: OnOperateClickListener) {
        this.onOperateClickListener = onOperateClickListener
    }

    inner class PairViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnOperateClickListener {
        fun onOperateClick(position: Int, pair: TradePair)
    }
}
