/*
 * Binds each chain identifier to a row showing an icon, a full chain name and a selection mark.
 * updateData stores the references it is given and triggers a full rebind, so the dialog can
 * mutate its list and call it again. Row clicks go to the registered listener by position, except
 * for the first row, which is never forwarded and uses a separate checked icon.
 */
package com.dallavan.wallet.module.walletconnect2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.module.walletconnect.browser.DAppBrowserConfig
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ResourceUtil
import com.walletconnect.ChainHelper
import java.util.Locale

class SelectWcChainDialogAdapter(val mContext: Context): RecyclerView.Adapter<SelectWcChainDialogAdapter.ViewHolder>() {
    private var chainList: List<String>? = null
    private var selectChainList: List<String>? = null
    private var itemClickListener: OnItemClickListener? = null
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
        val nameView: TextView = itemView.findViewById(R.id.tx_name)
        val selectView: ImageView = itemView.findViewById(R.id.iv_select)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val dataList = chainList
        if (dataList != null) {
            // Skips binding when the position is past the list end, leaving the recycled view as
            // it was.
            if (dataList.size > position) {
                // The identifier is turned into a chain id string and then parsed with toInt,
                // which throws NumberFormatException if that string is not numeric. The coin name
                // is lowercased with Locale.ROOT, so the icon lookup does not depend on the device
                // locale.
                val coin = DAppBrowserConfig.findCoinByChainId(
                    ChainHelper.toChainIdString(dataList[position]).toInt())
                val chainIconRes: Int = ResourceUtil.getResourceId(coin.lowercase(
                        Locale.ROOT
                    ), true)
                viewHolder.iconView.setImageResource(chainIconRes)
                viewHolder.nameView.text = AppModule.getChainFullName(coin)
                selectChainList?. let {
                    if (it.contains(dataList[position])) {
                        // The first row cannot be toggled, so when selected it shows the
                        // disabled-style check.
                        val selectIcon = if (position == 0) R.drawable.ic_round_checked_unable else R.drawable.ic_round_checked
                        viewHolder.selectView.setImageResource(selectIcon)
                    } else {
                        viewHolder.selectView.setImageResource(R.drawable.ic_round_unchecked)
                    }
                } ?: run {
                    viewHolder.selectView.setImageResource(R.drawable.ic_round_unchecked)
                }
                // The position is captured at bind time; this stays correct because every data
                // change goes through notifyDataSetChanged, which rebinds all rows.
                viewHolder.itemView.setOnClickListener {
                    // the first chain cannot be toggled
                    if (position != 0) {
                        itemClickListener?.onItemClick(position)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_wc_selected_chain, parent, false)
        return ViewHolder(
            itemView
        )
    }

    fun updateData(chainList: List<String>?, selectChainList: List<String>?) {
        this.chainList = chainList
        this.selectChainList = selectChainList
        this.notifyDataSetChanged()
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    override fun getItemCount(): Int {
        // A null or empty list yields zero rows, so the !! is reached only when the list is
        // non-null.
        return if (CheckDataUtil.isEmpty(chainList)) 0 else chainList!!.size
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
