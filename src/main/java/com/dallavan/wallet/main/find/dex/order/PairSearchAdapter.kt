/*
 * Shows trade pairs as rows, each labelled "STOCK/MONEY" in uppercase, with an icon visible only
 * when CollectManager.isBancorPair accepts the pair. Binding stores each row's pair in its view
 * tag, and a click reads it back and passes it to the listener last set; with no listener set, a
 * click does nothing.
 */
package com.dallavan.wallet.main.find.dex.order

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

class PairSearchAdapter(context: Context, searchPairs: List<TradePair>) : RecyclerView.Adapter<PairSearchAdapter.ViewHolder>()  {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Only set from the constructor, so the item count and positions always come from the list
     * passed in.
     */
    private var pairs: List<TradePair> = searchPairs
    private var listener: OnPairClickListener? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val itemView = inflater.inflate(R.layout.adapter_dex_search_pair_item, viewGroup, false)
        return ViewHolder(itemView)
    }


    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val tradePair = pairs[position]

        // For example, stock "eth" and money "usdt" give "ETH/USDT".
        val nameTpl: String = "${tradePair.stock.uppercase()}/${tradePair.money.uppercase()}"

        viewHolder.itemView.findViewById<TextView>(R.id.tx_pair).setText(nameTpl);

        if (CollectManager.isBancorPair(tradePair)) {
            viewHolder.itemView.findViewById<ImageView>(R.id.image_bancor_icon).setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemView.findViewById<ImageView>(R.id.image_bancor_icon).setVisibility(View.GONE);
        }
        // Reset on every bind, so a recycled row reports the pair it now shows, not an earlier
        // one.
        viewHolder.itemView.tag = tradePair
        viewHolder.itemView.setOnClickListener {
            val t = it.tag as TradePair
            listener?.onPairClick(t)
        }

    }

    fun setOnPairClickListener(listener: OnPairClickListener?) {
        this.listener = listener
    }

    /**
     * Rebinds every row from the same list without working out which rows changed.
     */
    fun refresh() {
        notifyDataSetChanged()
    }


    interface OnPairClickListener {
        fun onPairClick(pair: TradePair?)
    }

    override fun getItemCount(): Int {
        return pairs.size
    }

    /**
     * 继承于RecyclerView.ViewHolder
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}
