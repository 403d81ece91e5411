/*
 * Shows a list of DAppTypeItem entries in a RecyclerView, one item_dappblock_grid row each, with a
 * logo, name, about text and up to seven coin icons taken from the entry's dapp_list. Binding
 * reads straight from the list given to the constructor, so getItemCount and onBindViewHolder
 * agree on its size, and refresh rebinds every row from it. A row tap first passes the ClickUtil
 * double-tap check, which is shared with other views, and then reaches the registered
 * OnItemClickListener with that row's entry.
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
import com.dallavan.wallet.model.response.dapp.DAppTypeItem
import com.dallavan.wallet.model.response.dapp.DAppTypeItemListItem
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.ImageLoader
import java.util.Locale

class DAppsAdapter(private val mContext: Context, private val mDApps: List<DAppTypeItem>) : RecyclerView.Adapter<DAppsAdapter.ViewHolder>() {
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Nullable, so taps before a listener is set are dropped; setOnItemClickListener writes this
     * same field.
     */
    var mOnItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(mLayoutInflater.inflate(R.layout.item_dappblock_grid, viewGroup, false))
    }

    override fun onBindViewHolder(dAppsHolder: ViewHolder, position: Int) {
        val dAppTypeItem: DAppTypeItem = mDApps[position]
        val appLogo: String = dAppTypeItem.logo
        // Passes the logo string, the row's iv_logo view, 6 dp converted by ScreenUtil.dp2px and
        // the dapp_logo drawable to ImageLoader.loadRoundImage.
        ImageLoader.loadRoundImage(mContext, appLogo, dAppsHolder.itemView.findViewById(R.id.iv_logo),
                ScreenUtil.dp2px(6f), ContextCompat.getDrawable(mContext, R.drawable.dapp_logo))
        dAppsHolder.itemView.findViewById<TextView>(R.id.txEmblemName).text = dAppTypeItem.name
        dAppsHolder.itemView.findViewById<TextView>(R.id.txEmblemDesc).text = dAppTypeItem.about
        dAppTypeItem.dapp_list?.let { dapp_list ->
            showIconList(dAppsHolder.itemView, dapp_list)
        }
        // Set again on every bind, so a recycled row's old listener is replaced and the lambda
        // captures the entry for this position.
        dAppsHolder.itemView.setOnClickListener { v2: View ->
            // Ignore repeated taps on the same view within 500 ms
            val time: Long = System.currentTimeMillis()
            // ClickUtil is shared by every view. Only a tap on the same view id within 500 ms
            // is dropped. Example: taps at 1000 and 1400 ms, so the second is ignored. The time is
            // stored even for ignored taps, so tapping every 400 ms keeps being ignored.
            val fastDoubleClick: Boolean = (ClickUtil.lastClickTime != 0L) && (time - ClickUtil.lastClickTime < 500L) && ClickUtil.lastClickViewId == v2.id
            ClickUtil.lastClickTime = time
            ClickUtil.lastClickViewId = v2.id
            if (!fastDoubleClick) {
                mOnItemClickListener?.onItemClick(dAppTypeItem)
            }
        }
    }

    /**
     * The row has seven fixed icon slots. All are hidden first because a recycled row may still
     * show icons from an earlier entry, and then slot i is shown for list index i. Example: three
     * entries show imageView0 to imageView2 and leave 3 to 6 gone; from the eighth entry on the
     * slot is null and nothing is drawn.
     */
    private fun showIconList(view:View, dAppList: List<DAppTypeItemListItem>){
        val icon0: ImageView? = view.findViewById(R.id.imageView0)
        val icon1: ImageView? = view.findViewById(R.id.imageView1)
        val icon2: ImageView? = view.findViewById(R.id.imageView2)
        val icon3: ImageView? = view.findViewById(R.id.imageView3)
        val icon4: ImageView? = view.findViewById(R.id.imageView4)
        val icon5: ImageView? = view.findViewById(R.id.imageView5)
        val icon6: ImageView? = view.findViewById(R.id.imageView6)
        icon0?.visibility = View.GONE
        icon1?.visibility = View.GONE
        icon2?.visibility = View.GONE
        icon3?.visibility = View.GONE
        icon4?.visibility = View.GONE
        icon5?.visibility = View.GONE
        icon6?.visibility = View.GONE
        for (i in dAppList.indices) {
            val currentIcon = when (i) {
                0 -> icon0
                1 -> icon1
                2 -> icon2
                3 -> icon3
                4 -> icon4
                5 -> icon5
                6 -> icon6
                else -> null
            }
            currentIcon?.visibility = View.VISIBLE
            // Lowercases with Locale.ROOT so the key does not change with the device language,
            // then sets the id returned by ResourceUtil.getResourceId as the icon.
            val coinType = dAppList[i].coin_type.lowercase(Locale.ROOT)
            val drawableId = ResourceUtil.getResourceId(coinType, true)
            currentIcon?.setImageResource(drawableId)
        }
    }

    override fun getItemCount(): Int {
        return mDApps.size
    }

    /**
     * Rebinds every row at once, with no per-item diff.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(dAppItem: DAppTypeItem)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
