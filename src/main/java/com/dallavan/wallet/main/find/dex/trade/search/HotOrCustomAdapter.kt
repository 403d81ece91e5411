/*
 * Shows a fixed list of trade pairs as rows built from item_hot_pairs. Each row is labelled
 * STOCK/MONEY and shows a marker icon when CollectManager.isBancorPair returns true. A click on a
 * row passes its position and pair to the listener set through setOperateListener, and refresh
 * redraws every row from the list given to the constructor.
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

class HotOrCustomAdapter(context: Context, hotOrCustomPairs: List<TradePair>) :
    RecyclerView.Adapter<HotOrCustomAdapter.PairViewHolder>() {
    private val inflater: LayoutInflater
    /**
     * This is the caller's list itself, not a copy, so refresh shows whatever that list holds when
     * it runs.
     */
    private val pairs: List<TradePair>
    private var operateListener: OnOperateClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): PairViewHolder {
        val view = inflater.inflate(R.layout.item_hot_pairs, parent, false)
        return PairViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: PairViewHolder, i: Int) {
        val tradePair = pairs[i]
        // Both codes are upper-cased and joined with a slash, so stock "eth" and money "usdt" give
        // "ETH/USDT".
        val tradeName = StringBuilder().run {
            append(tradePair.stock.uppercase()).append("/")
            append(tradePair.money.uppercase())
        }.toString()

        (viewHolder.itemView.findViewById<View>(R.id.tx_pair) as TextView).text = tradeName
        (viewHolder.itemView.findViewById<View>(R.id.image_bancor_icon) as ImageView).visibility =
                CollectManager.isBancorPair(tradePair).let {
                    if (it) View.VISIBLE else View.GONE
                }

        // The position is kept in the tag so the click handler can look up the pair
        viewHolder.itemView.tag = i
        // A new listener is set on every bind, and while no listener is set, clicks do nothing.
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val index = view.tag as Int
                operateListener?.onOperate(index, pairs[index])
            }
        })
    }

    /**
     * Every position returns the same value, so all rows share one view type and
     * onCreateViewHolder ignores it.
     */
    override fun getItemViewType(i: Int): Int {
        return pairs.size
    }

    override fun getItemCount(): Int {
        return pairs.size
    }

    fun setOperateListener(onOperateClickListener: OnOperateClickListener) {
        operateListener = onOperateClickListener
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    init {
        inflater = LayoutInflater.from(context)
        pairs = hotOrCustomPairs
    }

    inner class PairViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    interface OnOperateClickListener {
        fun onOperate(i: Int, tradePair: TradePair?)
    }
}
