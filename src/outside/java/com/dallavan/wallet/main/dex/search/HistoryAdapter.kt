/*
 * Shows trade pairs in a RecyclerView with one row type, each row reading "STOCK/MONEY" with a
 * collected or uncollected icon and an optional bancor icon, both chosen by TradePairManager. Row
 * taps and collect-icon taps both go to one HistoryPairListener, along with the row index and
 * pair. The adapter reads the list it was given but never changes it, so callers call refresh or
 * refreshItem after the list or the collected state changes.
 */
package com.dallavan.wallet.main.dex.search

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

class HistoryAdapter(private val context: Context, private val historyPairs: List<TradePair>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Stays null until setOnOperateClickListener is called, and until then every tap is ignored.
     */
    private var operateClickListener: HistoryAdapter.HistoryPairListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHistoryViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return historyPairs.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because every holder comes from createHistoryViewHolder.
        bindViewHolder(viewHolder as HistoryViewHolder, position)
    }

    fun createHistoryViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val itemView = inflater.inflate(R.layout.recycler_view_search_history, parent, false)
        return HistoryViewHolder(itemView)
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    fun refreshItem(position: Int) {
        notifyItemChanged(position)
    }

    fun bindViewHolder(viewHolder: HistoryAdapter.HistoryViewHolder, position: Int) {
        val pair = historyPairs[position]
        val stock = pair.stock?.toUpperCase()
        val money = pair.money?.toUpperCase()
        // A null side prints as "null", so stock "abc" with no money shows "ABC/null".
        val text = "$stock/$money"
        val itemView = viewHolder.itemView
        val textView = itemView.findViewById<TextView>(R.id.tx_pair)
        textView.text = text

        viewHolder.itemView.setOnClickListener {
            // Uses the position captured at bind time, not the row's current position.
            operateClickListener?.onItemClick(position, pair)
        }

        ((viewHolder.itemView).findViewById(R.id.image_collect_operation) as ImageView).setImageResource(
                if (TradePairManager.isCollected(pair)) R.drawable.collected_icon else R.drawable.uncollected_icon)

        (viewHolder.itemView.findViewById(R.id.image_bancor_icon) as ImageView).setImageResource(
                if (TradePairManager.isBancor(pair)) R.drawable.bancor_icon else 0)

        // The position is kept in the tag and read back when the collect icon is clicked
        ((viewHolder.itemView).findViewById(R.id.image_collect_operation) as ImageView).tag = position
        (viewHolder.itemView).findViewById<ImageView>(R.id.image_collect_operation).setOnClickListener {
            val tag = it.tag as Int
            // The pair is looked up at click time, so it is whatever sits at that index when
            // tapped.
            operateClickListener?.onCollectClick(tag, historyPairs[tag])
        }
    }

    fun setOnOperateClickListener(onOperateClickListener: HistoryAdapter.HistoryPairListener) {
        this.operateClickListener = onOperateClickListener
    }

    /**
     * Holds no view references, so each bind looks up its views again.
     */
    inner class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface HistoryPairListener {
        fun onItemClick(index: Int, pair: TradePair)
        fun onCollectClick(index: Int, pair: TradePair)
    }
}
