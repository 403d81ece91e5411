/*
 * Shows one icon per chain string. "solana" maps straight to SOL. Any other chain is converted by
 * ChainHelper.toChainIdString, parsed as an Int and looked up with
 * DAppBrowserConfig.findCoinByChainId. The lowercased coin name is then resolved to a drawable
 * through ResourceUtil. New data appears only after setData is followed by refresh.
 */
package com.dallavan.wallet.module.walletconnect2.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.databinding.RecyclerChainIconBinding
import com.dallavan.wallet.module.walletconnect.browser.DAppBrowserConfig
import com.dallavan.wallet.util.ResourceUtil
import com.walletconnect.ChainHelper
import java.util.Locale

/** Icons of the chains a WalletConnect v2 session uses ("eip155:<id>" or "solana"). */
class ChainIconAdapter(val mContext: Context) : RecyclerView.Adapter<ChainIconAdapter.ViewHolder>() {
    private var chainList: List<String> = emptyList()
    private var itemClickListener: OnItemClickListener? = null

    class ViewHolder(val binding: RecyclerChainIconBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(RecyclerChainIconBinding.inflate(LayoutInflater.from(mContext), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val chain = chainList[position]
        // toIntOrNull passes null when the chain id text is not numeric.
        val coin = if (chain == "solana") "SOL"
        else DAppBrowserConfig.findCoinByChainId(ChainHelper.toChainIdString(chain).toIntOrNull())
        // Locale.ROOT keeps the resource name the same whatever the device locale is.
        holder.binding.icon.setImageResource(ResourceUtil.getResourceId(coin.lowercase(Locale.ROOT), true))
        // The position is read when the click happens, so it reflects the holder's current binding
        // rather than the position captured at bind time.
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = chainList.size

    /**
     * This does not notify the adapter; call refresh afterwards.
     */
    fun setData(chainList: List<String>) {
        this.chainList = chainList
    }

    fun refresh() {
        // Rebinds every row, because setData gives no hint of what changed.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
