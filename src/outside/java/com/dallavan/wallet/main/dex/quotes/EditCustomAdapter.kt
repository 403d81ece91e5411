/*
 * Binds each displayed trading pair to a row showing its two asset names, a selection mark and an
 * optional extra icon. Tapping the mark toggles the pair in the selection list. The tap then
 * redraws that row and calls back to the owner. Both lists are held by reference, so refresh shows
 * whatever the owner has put into them.
 */
package com.dallavan.wallet.main.dex.quotes

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dallavan.wallet.R
import com.dallavan.wallet.main.dex.CollectManager
import com.dallavan.wallet.mode.response.dex.pair.TradePair
import kotlinx.android.synthetic.main.recycler_view_edit_custom.view.*

class EditCustomAdapter(
    private var context: Context,
    private var customPairs: MutableList<TradePair>,
    private var selectPairs: MutableList<TradePair>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var inflater: LayoutInflater = LayoutInflater.from(context)
    // Nullable, so taps before a callback is set still toggle the selection without notifying
    // anyone.
    private var selectCallback: OnSelectCallback? = null

    interface OnSelectCallback {
        fun onSelectChanged()
    }

    // Rebinds every row, which is needed after the owner replaces or bulk-edits the shared lists.
    fun refresh() {
        notifyDataSetChanged()
    }
    override fun getItemCount(): Int {
        return customPairs.size
    }

    fun bindHolder(holder: ViewHolder, position: Int) {
        val item = customPairs[position]
        val baseAsset = item.stock.toUpperCase()
        val quoteAsset = item.money.toUpperCase()
        holder.itemView.tx_pair_stock.text = baseAsset
        holder.itemView.tx_pair_money.text = "/$quoteAsset"
        // Selection is decided by equals on TradePair, not by position, so a selected pair keeps
        // its mark after being dragged.
        val isSelect = selectPairs.indexOf(item) != -1
        holder.itemView.image_selected.setImageResource(if (isSelect) R.drawable.round_checked else R.drawable.round_unchecked)
        val isBancor = CollectManager.TradePairManager.isBancor(item)
        // A resource id of 0 leaves the icon empty for pairs that are not bancor.
        holder.itemView.image_bancor_icon.setImageResource(
            if (isBancor)
                R.drawable.bancor_icon
            else
                0
        )
        // The row position is stored in the tag when the row is bound. After a drag move without a
        // rebind, the tag still holds the old position, so the click uses the holder's current
        // adapter position instead.
        holder.itemView.image_selected.tag = position
        holder.itemView.image_selected.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val position = holder.adapterPosition
                    // The row may already be detached or pending removal, in which case there is
                    // no item to toggle.
                    if (position == RecyclerView.NO_POSITION) return
                    val item = customPairs[position]
                    val isSelect = selectPairs.indexOf(item) != -1
                    if (!isSelect) {
                        selectPairs.add(item)
                    } else {
                        selectPairs.remove(item)
                    }
                    // Rebinds only this row so its mark flips. The callback then lets the owner
                    // update its select-all box.
                    notifyItemChanged(position)
                    selectCallback?.onSelectChanged()
                }
            }
        )
    }

    fun setOnSelectCallback(onSelectCallback: OnSelectCallback) {
        this.selectCallback = onSelectCallback
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast always holds because createHolder is the only source of holders.
        bindHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = inflater.inflate(
            R.layout.recycler_view_edit_custom,
            parent,
            false
        )
        return ViewHolder(itemView)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
