/*
 * Shows a mutable list of trade pairs as rows with upper-cased stock and money symbols, a star
 * drawn from each pair's own collected flag, and an icon for pairs that CollectManager reports as
 * Bancor pairs. Tapping a star flips that flag on the pair object, reports the new state to the
 * registered OnCollectListener and redraws the row. The adapter keeps the caller's list by
 * reference, so the caller calls refresh after changing that list in bulk.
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

class EditCustomAdapter(
    private val context: Context,
    private val customPairs: MutableList<TradePair>
) : RecyclerView.Adapter<EditCustomAdapter.ViewHolder>() {
    /**
     * Optional; without a listener a star tap still flips the flag and redraws the row, but nobody
     * is told.
     */
    private var collectListener: OnCollectListener? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    fun setCollectListener(onSelectCallback: OnCollectListener) {
        collectListener = onSelectCallback
    }

    override fun getItemCount(): Int {
        return customPairs.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.dex_custom_pair_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val tradePair = customPairs[position]
        // Upper-casing is for display only and the pair keeps its own case, e.g. "eth" is shown as
        // "ETH".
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
            tradePair.run {
                // Both branches set an image because rows are recycled, and a row that last showed
                // a solid star must be reset for an uncollected pair.
                if (!collected) {
                    findViewById<ImageView>(R.id.image_collect_status).run {
                        setImageResource(R.drawable.dex_pair_star_selector)
                    }
                } else {
                    findViewById<ImageView>(R.id.image_collect_status).run {
                        setImageResource(R.drawable.dex_pair_solid_star)
                    }
                }
                if (CollectManager.isBancorPair(tradePair)) {
                    findViewById<ImageView>(R.id.image_bancor_icon).run {
                        setImageResource(R.drawable.dex_bancor_icon)
                    }
                } else {
                    findViewById<ImageView>(R.id.image_bancor_icon).run {
                        // Resource 0 clears the image, so a recycled row does not keep the Bancor
                        // icon from an earlier pair.
                        setImageResource(0)
                    }
                }
            }
            findViewById<ImageView>(R.id.image_collect_status).run {
                setOnClickListener {
                    // layoutPosition is read when the tap happens, so the index that is reported
                    // and redrawn follows the row's current place.
                    val layoutPosition = viewHolder.layoutPosition
                    val pair = customPairs[layoutPosition]
                    // The flag is flipped in place before the listener runs, so isCheck carries
                    // the new state; an uncollected pair reports true.
                    tradePair.collected = !tradePair.collected
                    collectListener?.onCollectClick(it, layoutPosition, tradePair.collected, tradePair)
                    // Rebinding picks the star drawable from the flag that was just flipped.
                    this@EditCustomAdapter.notifyItemChanged(layoutPosition)
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refresh() {
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Gets the tapped star view, the row's layout position, the collected state after the flip,
     * and the pair.
     */
    interface OnCollectListener {
        fun onCollectClick(
            view: View, position: Int, isCheck: Boolean,
            tradePair: TradePair?
        )
    }
}
