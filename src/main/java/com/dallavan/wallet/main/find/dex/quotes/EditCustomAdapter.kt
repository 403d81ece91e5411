/*
 * Shows a list of trade pairs, each with a select toggle and a pool marker, and lets the user add
 * or remove pairs from a selection. Both lists are passed in and shared with the caller. Rows come
 * from customPairs in order, while selectPairs is edited in place on each toggle, so the caller
 * sees the change directly. After a toggle the row is rebound and the registered callback is told,
 * so the caller can react to the new selection.
 */
package com.dallavan.wallet.main.find.dex.quotes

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
    private val customPairs: MutableList<TradePair>,
    private val selectPairs: MutableList<TradePair>
) :
    RecyclerView.Adapter<EditCustomAdapter.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var onSelectCallback: OnSelectCallback? = null

    fun refresh() {
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tradePair = customPairs[position]
        val stock = tradePair.stock.uppercase(Locale.getDefault())
        val money = tradePair.money.uppercase(Locale.getDefault())
        holder.itemView.findViewById<TextView>(R.id.tx_pair_stock).text = stock
        holder.itemView.findViewById<TextView>(R.id.tx_pair_money).text = "/$money"
        // Membership uses indexOf, so it depends on TradePair equality rather than identity; the
        // pair shown need not be the same object held in selectPairs.
        val selectIndex = selectPairs.indexOf(tradePair)
        if (selectIndex == -1) {
            holder.itemView.findViewById<ImageView>(R.id.image_selected).setImageResource(R.mipmap.icon_unselected)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.image_selected).setImageResource(R.mipmap.icon_selected)
        }

        if (CollectManager.isBancorPair(tradePair)) {
            holder.itemView.findViewById<ImageView>(R.id.image_bancor_icon).setImageResource(R.mipmap.icon_bancor_pool)
        } else {
            // Resource 0 clears the image. This is needed because holders are recycled, and a row
            // that once showed the pool marker would otherwise keep it.
            holder.itemView.findViewById<ImageView>(R.id.image_bancor_icon).setImageResource(0)
        }
        // The click reads the holder's current position, so a row moved by a drag without a
        // rebind still acts on the pair it now shows.
        holder.itemView.findViewById<ImageView>(R.id.image_selected).setOnClickListener {
            val realPosition = holder.adapterPosition
            if (realPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val pair = customPairs[realPosition]
            val realSelectIndex = selectPairs.indexOf(pair)
            if (realSelectIndex == -1) {
                selectPairs.add(pair)
            } else {
                selectPairs.remove(pair)
            }
            // Only this row is rebound to swap the icon. The callback fires afterwards, when
            // selectPairs already holds the new state.
            notifyItemChanged(realPosition)
            onSelectCallback?.onSelectChanged()
        }
    }

    fun setOnSelectCallback(onSelectCallback: OnSelectCallback) {
        this.onSelectCallback = onSelectCallback
    }


    override fun getItemCount(): Int {
        return customPairs.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_edit_custom, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    )

    interface OnSelectCallback {
        fun onSelectChanged()
    }
}
