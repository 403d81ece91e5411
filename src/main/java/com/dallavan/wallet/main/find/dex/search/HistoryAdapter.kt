/*
 * RecyclerView adapter listing trade pairs, each row showing the upper-cased stock and money
 * symbols, a collect star and a mark for pairs CollectManager reports as bancor pairs. Row taps
 * and star taps go to the single OnOperateClickListener set by the owner. After a change, the
 * owner calls one of the refresh methods to redraw a single row or all rows.
 */
package com.dallavan.wallet.main.find.dex.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.main.find.dex.CollectManager
import com.dallavan.wallet.model.response.dex.pair.TradePair
import java.util.Locale

/**
 * Stores the given list without copying it, so the owner changes that list and then calls refresh.
 */
class HistoryAdapter(context: Context, historyPairs: List<TradePair>) :
    RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {

    /**
     * Null until setOnOperateClickListener is called, and taps made before then are dropped.
     */
    private var onOperateClickListener: OnOperateClickListener? = null

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private val historyPairs= historyPairs

    interface OnOperateClickListener{
        fun onCollectClick(position: Int, pair: TradePair)
        fun onItemClick(position: Int, pair: TradePair)
    }

    override fun getItemCount(): Int = historyPairs.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val view = inflater.inflate(R.layout.item_search_pair_histroy, parent, false)
        return HistoryViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: HistoryViewHolder, position: Int) {
        val pair = historyPairs[position]
        // Stock and money must be non-null for every pair, or binding throws; for stock abc and
        // money xyz the row reads ABC and /XYZ.
        val stock = pair.stock!!.uppercase(Locale.getDefault())
        val money = pair.money!!.uppercase(Locale.getDefault())
        viewHolder.itemView.run {
            val pairStockTx = findViewById<TextView>(R.id.tx_pair_stock)
            pairStockTx.text = stock
            val pairMoneyTx = findViewById<TextView>(R.id.tx_pair_money)
            pairMoneyTx.text = "/$money"
            setOnClickListener {
                // The position is captured at bind time and stays valid only until the list
                // changes and the row is rebound.
                onOperateClickListener?.onItemClick(position, pair)
            }
            // The star state is read from CollectManager on each bind, which is why a collect
            // change needs a refresh to show.
            if (CollectManager.isCollected(pair)) {
                findViewById<ImageView>(R.id.image_collect_status).setImageResource(R.drawable.ic_dex_collect)
            } else {
                findViewById<ImageView>(R.id.image_collect_status).setImageResource(R.drawable.ic_un_collect)
            }

            if (CollectManager.isBancorPair(pair)) {
                findViewById<ImageView>(R.id.image_bancor_icon).setImageResource(R.drawable.ic_bancor_icon)
            } else {
                // Resource 0 clears the image, so a recycled row that showed the bancor mark loses
                // it.
                findViewById<ImageView>(R.id.image_bancor_icon).setImageResource(0)
            }

            // The collect click reads its index from this tag and looks the pair up again in
            // historyPairs.
            findViewById<ImageView>(R.id.image_collect_status).tag = position
            findViewById<ImageView>(R.id.image_collect_status).setOnClickListener {
                val index = it.tag as Int
                onOperateClickListener?.onCollectClick(index, historyPairs[index])
            }
        }
    }

    inner class HistoryViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    fun setOnOperateClickListener(onOperateClickListener: OnOperateClickListener) {
        this.onOperateClickListener = onOperateClickListener
    }

    /**
     * Full redraw, for when pairs are added, removed or reordered.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    /**
     * Redraws one row, for example after its star is toggled.
     */
    fun refresh(position: Int) {
        notifyItemChanged(position)
    }

}
