/*
 * Shows trade-pair search results in a RecyclerView and falls back to a single empty-message row
 * when there are no pairs. getItemViewType and onCreateViewHolder use one shared type code to
 * choose between the empty layout and the pair cell. onBindViewHolder then fills whichever holder
 * it is given. Each pair row reads its favourite and bancor state from CollectManager at bind
 * time, and passes row taps and star taps, with the bound position, to an optional
 * OnOperateClickListener. Callers re-run binding through the two refresh overloads after that
 * state changes.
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

class SearchAdapter(private val context: Context, searchPairs: List<TradePair>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var tradePairs = searchPairs
    private var onOperateClickListener: OnOperateClickListener? = null
    /**
     * Type code for the empty row. Pair rows report -1, so the two types never collide.
     */
    private var emptyViewType: Int = 0

    fun setOnOperateClickListener(onOperateClickListener: OnOperateClickListener) {
        this.onOperateClickListener = onOperateClickListener
    }

    override fun getItemCount(): Int {
        // An empty list still shows one item: the empty view
        return if (tradePairs.size <= 0) 1 else tradePairs.size
    }

    override fun getItemViewType(position: Int): Int {
        // When pairs are present, every position reports -1 and onCreateViewHolder takes the
        // pair-cell path. An empty list reports emptyViewType for its only position, 0.
        return if (tradePairs.size <= 0) emptyViewType
        else -1
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder) {
            is HistoryViewHolder -> {
                val pair = tradePairs[position]
                val stock = pair.stock.uppercase(Locale.getDefault())
                val money = pair.money.uppercase(Locale.getDefault())
                viewHolder.itemView.findViewById<TextView>(R.id.tx_pair_stock).text = stock
                viewHolder.itemView.findViewById<TextView>(R.id.tx_pair_money).text =
                    "/$money"

                // The position captured here is the one at bind time. If no listener has been set,
                // the tap does nothing.
                viewHolder.itemView.setOnClickListener {
                    onOperateClickListener?.onTradeClick(position, pair)
                }
                // Both branches set an image because holders are recycled: a row that showed a
                // filled star must be reset when it is rebound to an uncollected pair.
                if (CollectManager.isCollected(pair)) {
                    viewHolder.itemView.findViewById<ImageView>(R.id.image_collect_status)
                        .setImageResource(R.drawable.ic_favour_yes)
                } else {
                    viewHolder.itemView.findViewById<ImageView>(R.id.image_collect_status)
                        .setImageResource(R.drawable.ic_favour_no)
                }

                if (CollectManager.isBancorPair(pair)) {
                    viewHolder.itemView.findViewById<ImageView>(R.id.image_bancor_icon)
                        .setImageResource(R.drawable.icon_bancor)
                } else {
                    // Resource 0 clears the icon, so a recycled row does not keep the previous
                    // pair's bancor mark.
                    viewHolder.itemView.findViewById<ImageView>(R.id.image_bancor_icon)
                        .setImageResource(0)
                }
                // This listener sits on the star alone, so a star tap reports onCollectClick while
                // a tap elsewhere on the row reports onTradeClick.
                viewHolder.itemView.findViewById<ImageView>(R.id.image_collect_status)
                    .setOnClickListener {
                        onOperateClickListener?.onCollectClick(position, pair)
                    }
            }

            is EmptyViewHolder -> {
                viewHolder.itemView.findViewById<TextView>(R.id.emptyView_content).text =
                    context.getString(R.string.dex_search_empty)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == emptyViewType) {
            // attachToRoot is false because RecyclerView adds the view itself. Passing parent
            // still lets the layout params apply.
            val view = LayoutInflater.from(context).inflate(
                R.layout.view_recycler_empty, parent,
                false)
            return EmptyViewHolder(view)
        }
        val view = inflater.inflate(R.layout.cell_dex_search, parent, false)
        return HistoryViewHolder(view)
    }

    inner class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun refresh() {
        /**
         * Rebinds every row, which also switches between the empty row and the pair rows when the
         * item count changes.
         */
        notifyDataSetChanged()
    }

    fun refresh(position: Int) {
        // Rebinds one row, for example after a star tap, so that its icon re-reads CollectManager.
        notifyItemChanged(position)
    }

    interface OnOperateClickListener {
        fun onTradeClick(position: Int, tradePair: TradePair)
        fun onCollectClick(position: Int, tradePair: TradePair)
    }
}
