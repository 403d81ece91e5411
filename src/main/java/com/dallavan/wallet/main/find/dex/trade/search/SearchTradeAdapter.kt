/*
 * Lists trade-pair search results, or a single no-result row when the list is empty. getItemCount
 * and getItemViewType both branch on whether pairs is empty. onCreateViewHolder turns the type
 * into an empty holder or a pair holder, and onBindViewHolder fills the row according to the
 * holder's class. Pair rows look and click like the hot-pair rows: an upper-cased STOCK/MONEY
 * label, a marker icon when CollectManager.isBancorPair is true, and a click that passes the
 * position and pair to the listener.
 */
package com.dallavan.wallet.main.find.dex.trade.search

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

class SearchTradeAdapter(
    private val context: Context,
    searchPairs: List<TradePair>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val pairs: List<TradePair> = searchPairs
    /**
     * This is the type of the single empty row, and pair rows use -1, so the two types never
     * clash.
     */
    private val emptyViewType: Int = 0
    private var operateListener: OnOperateClickListener? = null

    fun setOperateListener(onOperateClickListener: OnOperateClickListener) {
        operateListener = onOperateClickListener
    }

    // An empty list still shows one row: the empty view
    override fun getItemCount(): Int {
        return if (pairs.isEmpty()) {
            1
        } else pairs.size
    }

    // -1 marks a regular pair row
    override fun getItemViewType(i: Int): Int {
        // With three pairs, every position reports -1; with none, position 0 reports 0 and becomes
        // the empty row.
        return if (pairs.isEmpty()) {
            emptyViewType
        } else -1
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        when (viewHolder) {
            is PairViewHolder -> {
                // This branch is only reached with a non-empty list, because pair holders are
                // created only for type -1, so the index is within pairs.
                val tradePair = pairs[i]
                val tradeName = StringBuilder().run {
                    append(tradePair.stock.uppercase()).append("/")
                    append(tradePair.money.uppercase())
                }.toString()

                (viewHolder.itemView.findViewById<View>(R.id.tx_pair) as TextView).text = tradeName
                (viewHolder.itemView.findViewById<View>(R.id.image_bancor_icon) as ImageView).visibility =
                        CollectManager.isBancorPair(tradePair).let {
                            if (it) View.VISIBLE else View.GONE
                        }

                viewHolder.itemView.tag = i
                // The index is read from the tag at click time, so it matches the latest bind of
                // this recycled row.
                viewHolder.itemView.setOnClickListener {
                    val index = it.tag as Int
                    operateListener?.onOperate(index, pairs[index])
                }
            }

            is EmptyViewHolder -> {
                (viewHolder.itemView.findViewById<View>(R.id.emptyView_content) as TextView).text =
                    context.getString(R.string.no_result)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        // Any type other than 0 builds a pair row.
        return if (i == emptyViewType) {
            EmptyViewHolder(
                LayoutInflater.from(context).inflate(R.layout.layout_empty, viewGroup, false)
            )
        } else {
            PairViewHolder(inflater.inflate(R.layout.item_hot_pairs, viewGroup, false))
        }
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    interface OnOperateClickListener {
        fun onOperate(i: Int, tradePair: TradePair?)
    }

    inner class EmptyViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    inner class PairViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView)
}
