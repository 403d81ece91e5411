/*
 * Shows trade pairs as rows in a RecyclerView, each with an uppercased stock/money name and a
 * bancor icon when TradePairManager reports a bancor pair. RecyclerView calls onCreateViewHolder
 * and onBindViewHolder, which pass the work to createItemHolder and bindPair. A tapped row hands
 * its pair to the listener given through setListener.
 */
package com.dallavan.wallet.main.dex.order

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

class PairSearchAdapter(private val context: Context, private val pairs: List<TradePair>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setListener is called, so taps before then do nothing.
     */
    private var listener: OnPairSelectListener? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    interface OnPairSelectListener {
        fun onPairSelected(tradePair: TradePair)
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.recycler_view_pair_search, parent, false)
        return ViewHolder(view)
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    fun bindPair(viewHolder: ViewHolder, position: Int) {
        val pair = this.pairs.get(position)

        // For example, stock "abc" and money "xyz" give "ABC/XYZ".
        val pairName = "${pair.stock.toUpperCase()}/${pair.money.toUpperCase()}"

        viewHolder.itemView.run {
            val txPair = findViewById<TextView>(R.id.tx_pair)
            txPair.text = pairName

            // The bancor icon is only shown for bancor pairs
            val bancorView = findViewById<ImageView>(R.id.image_bancor_icon)
            // Rows are recycled, so the icon must be hidden explicitly for non-bancor pairs.
            bancorView.visibility = if (TradePairManager.isBancorPair(pair)) View.VISIBLE else View.GONE

            // The click handler reads the pair from this tag, so it always gets the pair of the
            // row's latest bind.
            tag = pair
        }

        // Each bind sets a new click listener, replacing the one from the row's earlier use.
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val pair = v.tag as TradePair
                listener?.onPairSelected(pair)
            }
        })
    }

    fun setListener(listener: OnPairSelectListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return pairs.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates this adapter's ViewHolder.
        bindPair(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
