/*
 * Backs the chain picker list in a dialog, marking the chosen chain and tagging custom chains.
 * When location is 1 it adds an "add custom" entry. That entry sits on the first row for the full
 * list and on the last row for a filtered list. updateChains replaces the list, the selection and
 * the filter flag together, then redraws everything. Every clickable area debounces through the
 * shared ClickUtil fields. A chain click updates the selection before notifying the listener.
 */
package com.dallavan.wallet.module.home

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.util.CoinDisplayUtil
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.AppLogger
@StabilityInferred(parameters = 0)
class ChainSelectDialogAdapter (
    private val context: Context,
    chainList: List<ChainItem>,
    private val location: Int,
) : RecyclerView.Adapter<ChainSelectDialogAdapter.ViewHolder>() {
    /**
     * Holds the adapter's own copy, filled in init, so later changes to the caller's list do not
     * show until updateChains is called.
     */
    private val chains: MutableList<ChainItem> = ArrayList()
    /**
     * Compared by chainFullName in onBindViewHolder, so every row whose name equals the selected
     * one shows the check mark.
     */
    private var selected: ChainItem = ChainItem()
    private var listener: OnItemClickListener? = null
    /**
     * Decides whether the add-custom entry goes on the first row or the last row.
     */
    private var filtered: Boolean = false

    init {
        chains.clear()
        chains.addAll(chainList)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val addCustomLayout: RelativeLayout = itemView.findViewById(R.id.rl_add_custom)
        val addCustomTailLayout: RelativeLayout = itemView.findViewById(R.id.rl_add_custom_tail)
        val chainNameLayout: LinearLayout = itemView.findViewById(R.id.ll_chain_full_name)
        val coinIcon: ImageView = itemView.findViewById(R.id.image_coin_icon)
        val chainNameText: TextView = itemView.findViewById(R.id.tx_chain_full_name)
        val selectIcon: ImageView = itemView.findViewById(R.id.iv_select)
        val customText: TextView = itemView.findViewById(R.id.tx_custom)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_drawer_select_chain_dialog, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val item = chains[position]
        // Example: with location 1 and six unfiltered chains, only row 0 shows the header entry;
        // with a filtered result of three chains, only row 2 shows the tail entry. Other location
        // values never show either entry, and an empty filtered list has no row to carry it.
        if (position == 0 && location == 1 && !filtered) {
            holder.addCustomLayout.visibility = View.VISIBLE
        } else {
            holder.addCustomLayout.visibility = View.GONE
        }
        if (filtered && position == chains.size - 1 && location == 1) {
            holder.addCustomTailLayout.visibility = View.VISIBLE
        } else {
            holder.addCustomTailLayout.visibility = View.GONE
        }
        if (selected.chainFullName == item.chainFullName) {
            holder.selectIcon.visibility = View.VISIBLE
        } else {
            holder.selectIcon.visibility = View.GONE
        }
        holder.customText.visibility = if (item.isCustom) View.VISIBLE else View.GONE
        CoinDisplayUtil.showChainLogo(context, item, holder.coinIcon)
        // When AppLogger.isEmpty reports the name empty, the row shows the select_add text
        // instead.
        val chainName = if (AppLogger.isEmpty(item.chainFullName)) context.getString(R.string.select_add) else item.chainFullName

        holder.chainNameText.text = chainName
        // repeated clicks on the same view within 500 ms are ignored
        holder.addCustomLayout.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The last-click time is updated even when a click is rejected. So clicks on the same
            // view at 1000, 1300 and 1700 ms are all ignored after the first, because each gap is
            // under 500 ms. A click on a different view id always passes.
            val isAllowed = !(ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < 500L && ClickUtil.lastClickViewId == it.id)
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = it.id
            if (isAllowed) {
                listener?.onAddCustomClick()
            }
        }

        holder.addCustomTailLayout.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            val isAllowed = !(ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < 500L && ClickUtil.lastClickViewId == it.id)
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = it.id
            if (isAllowed) {
                listener?.onAddCustomClick()
            }
        }

        holder.chainNameLayout.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            val isAllowed = !(ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < 500L && ClickUtil.lastClickViewId == it.id)
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = it.id
            if (isAllowed) {
                // The selection changes before the full redraw so that the old row's check mark is
                // hidden and the new one shown in the same pass.
                selected = item
                notifyDataSetChanged()
                listener?.apply {
                    onItemClick(it, position, item)
                }
            }
        }
    }

    /**
     * Omitting selected resets it to a fresh ChainItem, so the previous selection is lost unless
     * it is passed back in.
     */
    fun updateChains(chainList: List<ChainItem>, isFilter: Boolean, selected: ChainItem = ChainItem()) {
        this.selected = selected
        filtered = isFilter
        chains.clear()
        chains.addAll(chainList)
        // A full redraw is needed because the header and tail positions depend on the filter flag
        // as well as the items.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return chains.size
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.listener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(v: View, position: Int, chainItem: ChainItem)
        fun onAddCustomClick()
    }
}
