/*
 * Shows trading-pair search results in a list and switches to a single placeholder row when the
 * result list is empty. getItemCount and getItemViewType both check the list size. An empty list
 * therefore gives one row of view type 0, which becomes an EmptyViewHolder, and a non-empty list
 * gives one HistoryViewHolder per pair. Each pair row reads its collected and Bancor state from
 * CollectManager at bind time. Row taps and collect-icon taps go to the registered
 * SearchPairListener, so after a collection change the caller must call refreshItem or refreshAll
 * to update the icon.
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
import com.dallavan.wallet.main.dex.CollectManager
import com.dallavan.wallet.mode.response.dex.pair.TradePair

class SearchAdapter(private val context: Context,
                    private var searchPairs: List<TradePair>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private var operateClickListener: SearchPairListener? = null
    private val emptyViewType = 0

    /**
     * Each callback receives the adapter position captured when the row was bound, together with
     * the pair at that position.
     */
    interface SearchPairListener {
        fun onCollectClick(position: Int, pair: TradePair)
        fun onPairClick(position: Int, pair: TradePair)
    }

    /**
     * 重置数据
     */
    fun refreshAll() {
        notifyDataSetChanged()
    }

    /**
     * 刷新position位置的item
     */
    fun refreshItem(position: Int) {
        // This re-runs onBindViewHolder for the row, which queries CollectManager again so the
        // collect icon shows the current state.
        notifyItemChanged(position)
    }

    /**
     * 设置收藏and交易点击事件
     */
    fun setOperateClickListener(onOperateClickListener: SearchPairListener) {
        // Until a listener is set, taps on rows and collect icons do nothing, because both
        // handlers use a safe call.
        this.operateClickListener = onOperateClickListener
    }

    override fun getItemCount(): Int {
        // An empty list still reports one item so the placeholder can appear. For example, zero
        // pairs gives a count of 1 and three pairs gives 3.
        return if (searchPairs.size > 0) {
            searchPairs.size
        } else {
            1
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any value other than emptyViewType makes onCreateViewHolder inflate the pair row layout.
        return if (searchPairs.size > 0) {
            -1
        } else {
            emptyViewType
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder) {
            is HistoryViewHolder -> {
                val pair = searchPairs[position]
                // A pair with stock "abc" and money "xyz" is shown as "ABC/XYZ".
                val tradePairUrl = "${pair.stock.toUpperCase()}/${pair.money.toUpperCase()}"
                viewHolder.itemView.findViewById<TextView>(R.id.tx_pair).text = tradePairUrl
                // 添加点击事件
                viewHolder.itemView.setOnClickListener {
                    operateClickListener?.onPairClick(position, pair)
                }
                // The icon depends on the collection state at bind time, so it only changes when
                // this row is bound again.
                val collectImageId = if (CollectManager.tradePairManager.isCollected(pair)) {
                    R.drawable.collected_icon
                } else {
                    R.drawable.uncollected_icon
                }
                // 设置收藏图片
                viewHolder.itemView.findViewById<ImageView>(R.id.image_collect_operation)
                    .setImageResource(collectImageId)
                // 设置bancor标识
                val bancorImageId = if (CollectManager.tradePairManager.isBancor(pair)) {
                    R.drawable.bancor_icon
                } else {
                    // Resource id 0 clears any Bancor badge left on a recycled row.
                    0
                }
                viewHolder.itemView.findViewById<ImageView>(R.id.image_bancor_icon)
                    .setImageResource(bancorImageId)
                // 收藏or取消收藏点击事件
                viewHolder.itemView.findViewById<ImageView>(R.id.image_collect_operation).setOnClickListener {
                    operateClickListener?.onCollectClick(position, pair)
                }
            }
            is EmptyViewHolder -> {
                viewHolder.itemView.findViewById<TextView>(R.id.emptyView_content).text =
                    context.getString(R.string.empty_search)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == emptyViewType) {
            val emptyView = LayoutInflater.from(context).inflate(
                R.layout.layout_progress_empty_view_4_dex_search, parent, false
            )
            EmptyViewHolder(emptyView)
        } else {
            val collectView = inflater.inflate(R.layout.recycler_view_search_history, parent, false)
            HistoryViewHolder(collectView)
        }
    }

    inner class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
