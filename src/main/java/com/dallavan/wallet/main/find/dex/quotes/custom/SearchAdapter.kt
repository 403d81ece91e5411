/*
 * Lists trade-pair search results, or a single placeholder row with a not-found message when the
 * list is empty. Each result row shows upper-cased symbols, a star whose state comes from
 * CollectManager rather than from a field on the pair, and a Bancor icon when CollectManager marks
 * the pair as one. Row taps and star taps go to the OperateClickListener with the bound position
 * and pair. The adapter changes no collect state itself, so the listener must update
 * CollectManager and ask for the row to be redrawn.
 */
package com.dallavan.wallet.main.find.dex.quotes.custom

import android.annotation.SuppressLint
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
 * 交易对搜索界面
 */
class SearchAdapter(
    private val context: Context,
    private val searchPairs: MutableList<TradePair>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type of the placeholder row; result rows use -1, so the two types never collide.
     */
    private var emptyViewType = 0
    private var operateListener: OperateClickListener? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    fun setOperateListener(onOperateClickListener: OperateClickListener) {
        operateListener = onOperateClickListener
    }

    override fun getItemCount(): Int {
        // An empty list still yields one item so the placeholder can show: with 3 results the
        // count is 3, and with none it is 1.
        return if (searchPairs.size <= 0) 1 else searchPairs.size
    }

    override fun getItemViewType(position: Int): Int {
        // All positions share one type, chosen only by whether the list is empty.
        return if (searchPairs.size <= 0)
            emptyViewType
        else
            -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The placeholder type gets the empty layout, and any other type gets a result row.
        if (viewType == emptyViewType) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.dex_empty_view, parent, false)
            return EmptyViewHolder(view)
        }
        val view = inflater.inflate(R.layout.dex_search_pair_item, parent, false)
        return HistoryViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The branch is chosen by holder class, so the placeholder at position 0 never indexes
        // into the empty list.
        if (viewHolder is HistoryViewHolder) {
            val tradePair = searchPairs[position]
            val stockSymbol = tradePair.stock.uppercase(Locale.getDefault())
            val moneySymbol = tradePair.money.uppercase(Locale.getDefault())
            viewHolder.itemView.run {
                findViewById<TextView>(R.id.tx_pair_stock).run {
                    text = stockSymbol
                }
                findViewById<TextView>(R.id.tx_pair_money).run {
                    // /BTC
                    text = "/$moneySymbol"
                }


                viewHolder.itemView.run {
                    // operateListener is read when the tap happens, so a listener set after
                    // binding is still used.
                    setOnClickListener {
                        operateListener?.onItemClick(viewHolder.itemView, position, tradePair)
                    }
                }

                // The star is read from CollectManager on every bind, so a notifyItemChanged after
                // CollectManager changes shows the new state.
                if (CollectManager.isCollected(tradePair)) {
                    findViewById<ImageView>(R.id.image_collect_status).run {
                        // collected
                        setImageResource(R.drawable.dex_pair_solid_star)
                    }
                } else {
                    findViewById<ImageView>(R.id.image_collect_status).run {
                        // not collected
                        setImageResource(R.drawable.dex_pair_star_selector)
                    }
                }

                if (CollectManager.isBancorPair(tradePair)) {
                    findViewById<ImageView>(R.id.image_bancor_icon).run {
                        setImageResource(R.drawable.dex_bancor_icon)
                    }
                } else {
                    findViewById<ImageView>(R.id.image_bancor_icon).run {
                        // Resource 0 clears the icon, so a recycled row does not keep another
                        // pair's Bancor badge.
                        setImageResource(0)
                    }
                }

                findViewById<ImageView>(R.id.image_collect_status).run {
                    setOnClickListener {
                        operateListener?.onCollectClick(it, position, tradePair)
                    }
                }
            }

        } else if (viewHolder is EmptyViewHolder) {
            viewHolder.itemView.run {
                // The not-found text is set each time the placeholder is bound.
                findViewById<TextView>(R.id.emptyView_content).run {
                    text = this@SearchAdapter.context.getString(R.string.no_found)
                }
            }
        }
    }

    /**
     * Redraws every row, including the switch between results and the placeholder when the list
     * empties or fills.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refresh() {
        notifyDataSetChanged()
    }

    inner class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    /**
     * The adapter only reports taps; both callbacks receive the position captured when the row was
     * bound.
     */
    interface OperateClickListener {
        fun onItemClick(view: View, position: Int, tradePair: TradePair)

        /**
         * 收藏
         */
        fun onCollectClick(view: View, position: Int, tradePair: TradePair)

    }
}
