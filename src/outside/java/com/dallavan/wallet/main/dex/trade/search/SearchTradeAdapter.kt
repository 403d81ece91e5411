/*
 * Shows search results as trade pair rows, or a single empty-state row when there are no results.
 * getItemCount and getItemViewType both switch on whether the list is empty: an empty list gives
 * one item of emptyViewType (0), and otherwise each pair gets type -1. onCreateViewHolder picks
 * the layout from that type, and onBindViewHolder either fills a pair row and its click handler or
 * sets the empty-search text.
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

class SearchTradeAdapter(private val context: Context, searchPairs: List<TradePair>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val pairs: List<TradePair> = searchPairs
    private var onOperateClickListener: OnOperateClickListener? = null
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Branching on the holder's class keeps the empty row from indexing pairs, which has no
        // elements in that case.
        if (holder is PairViewHolder) {
            val pair = pairs[position]
            holder.itemView.findViewById<TextView>(R.id.tx_pair).text = pair.stock.toUpperCase() + "/" + pair.money.toUpperCase()
            holder.itemView.findViewById<ImageView>(R.id.image_bancor_icon)
                    .visibility = if (TradePairManager.isBancorPair(pair)) View.VISIBLE else View.GONE
            // The click handler reads the position back from this tag, so a recycled row reports
            // the pair it currently shows.
            holder.itemView.tag = position
            holder.itemView.setOnClickListener { v ->
                val index = v.tag as Int
                onOperateClickListener?.onOperateClick(index, pairs[index])
            }
        } else if (holder is EmptyViewHolder) {
            holder.itemView.findViewById<TextView>(R.id.emptyView_content).text = context.getString(R.string.empty_search)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any type other than emptyViewType produces a pair row, so -1 only has to differ from 0.
        return if (pairs.isEmpty()) {
            emptyViewType
        } else -1

    }

    override fun getItemCount(): Int {
        // An empty list still reports one item, so the empty view gets created and bound.
        return if (pairs.isEmpty()) {
            1
        } else pairs.size
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    /**
     * Initialised during construction, so it is set before RecyclerView calls getItemViewType or
     * onCreateViewHolder, even though it is declared below them.
     */
    private val emptyViewType = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // A type of 0 inflates the empty-view layout. Every other type, including -1, inflates the
        // pair row layout.
        if (viewType == emptyViewType) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_progress_empty_view_normal, parent, false)
            holder = EmptyViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.recycler_view_trade_search_pair, parent, false)
            holder = PairViewHolder(view)
        }
        return holder
    }


    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class PairViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnOperateClickListener {
        fun onOperateClick(position: Int, pair: TradePair)
    }

    fun setOnOperateClickListener(onOperateClickListener: OnOperateClickListener) {
        this.onOperateClickListener = onOperateClickListener
    }
}
