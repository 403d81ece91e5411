/*
 * Binds a list of collected DApps to item_collect_dapp rows, showing a rounded logo, a shortened
 * name and a coin-type icon, and passes row taps to one OnOperateClickListener. The constructor's
 * list is used until refresh, which swaps in a new list from DAppUtil.getCollected and redraws
 * every row. Each bind looks its views up by id and sets a new click listener, so holders cache no
 * state.
 */
package com.dallavan.wallet.module.walletconnect.browser

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.TextUtil
import com.walletconnect.ImageLoader
import java.util.Locale

class CollectedAdapter(context: Context, dapps: List<DAppItem>) :
    RecyclerView.Adapter<CollectedAdapter.ViewHolder>() {

    private var mContext: Context = context
    private var mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    private var mDApps: List<DAppItem> = dapps
    /**
     * Optional; taps do nothing while it is null.
     */
    private var mOnOperateClickListener: OnOperateClickListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dapp: DAppItem = mDApps[position]
        val icon = dapp.logo
        // The default_dapp_icon drawable is passed as the fallback image, and corners are rounded
        // by 6dp.
        ImageLoader.loadRoundedImage(mContext,
            icon,
            holder.itemView.findViewById(R.id.iv_dapp_logo),
            ScreenUtil.dp2px(6f),
            ContextCompat.getDrawable(mContext, R.mipmap.default_dapp_icon))
        val name = dapp.name
        holder.itemView.findViewById<TextView>(R.id.tx_dapp_name).text =
            TextUtil.ellipsisEnd(name)
        // Lowercasing with Locale.ROOT gives the same resource name on every device locale, so
        // "BTC" always becomes "btc".
        if (dapp.coin.isNotEmpty()) {
            val coinType: String = dapp.coin.lowercase(Locale.ROOT)
            val coinTypeIcon: Int = ResourceUtil.getResourceId(coinType)
            holder.itemView.findViewById<ImageView>(R.id.iv_coin_type)
                .setImageResource(coinTypeIcon)
        } else {
            // Clearing the image keeps a recycled row from showing the previous DApp's coin icon.
            holder.itemView.findViewById<ImageView>(R.id.iv_coin_type).setImageDrawable(null)
        }
        holder.itemView.setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            if (mOnOperateClickListener != null) {
                // layoutPosition is read when the tap happens, while dapp is the item captured
                // when the row was bound.
                mOnOperateClickListener?.onItemClick(holder.layoutPosition, dapp)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(mLayoutInflater.inflate(R.layout.item_collect_dapp, parent, false))
    }

    override fun getItemCount(): Int {
        return mDApps.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Replaces the whole list reference and redraws all rows, with no per-item change
     * notifications.
     */
    fun refresh() {
        mDApps = DAppUtil.getCollected()
        notifyDataSetChanged()
    }

    fun setOnOperateClickListener(onOperateClickListener: OnOperateClickListener) {
        mOnOperateClickListener = onOperateClickListener
    }

    interface OnOperateClickListener {
        fun onItemClick(position: Int, dAppItem: DAppItem)
    }
}
