/*
 * Shows DApp search results in a RecyclerView, or a single no-result row when the list is empty.
 * getItemCount, getItemViewType and onCreateViewHolder work together. An empty list reports one
 * row of type TYPE_EMPTY, which inflates item_empty_view, while a non-empty list reports its own
 * size with type -1, which inflates item_dapp_search. Each result row shows a logo, a name, a
 * description and up to seven coin icons. A tap passes the DAppTypeItem to an optional
 * OnOperateClickListener after a 500 ms repeat check whose state is kept in ClickUtil. The list is
 * held by reference, so any change to it must be followed by a refresh call.
 */
package com.dallavan.wallet.module.walletconnect.browser.search

import android.annotation.SuppressLint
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

class SearchAdapter(
    private val mContext: Context,
    private var mSearchDAppItems: MutableList<DAppTypeItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type of the placeholder row. Result rows use -1, so the two types never collide.
     */
    private val TYPE_EMPTY = 0
    private val mLayoutInflater: LayoutInflater

    private var mOnOperateClickListener: OnOperateClickListener? = null


    init {
        mLayoutInflater = LayoutInflater.from(mContext)
    }

    inner class NormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    @SuppressLint("NotifyDataSetChanged")
    fun refresh() {
        notifyDataSetChanged()
    }

    /**
     * 根据position刷新 item
     */
    fun refresh(position: Int) {
        notifyItemChanged(position)
    }

    /**
     * Fills at most seven coin slots, in list order; items past the seventh are skipped. Slots
     * beyond the list length are hidden.
     */
    private fun showIconList(itemView: View, list: List<DAppTypeItemListItem>) {
        // Every slot is hidden first so that a recycled row does not keep the icons of the item it
        // showed before. Only the slots needed for the current list are then shown again.
        listOf(R.id.iv_coin1, R.id.iv_coin2, R.id.iv_coin3, R.id.iv_coin4, R.id.iv_coin5, R.id.iv_coin6, R.id.iv_coin7)
            .forEach { itemView.findViewById<ImageView>(it).visibility = View.GONE }
        list.forEachIndexed { i, item ->
            val iconLink = item.coin_type.lowercase(Locale.ROOT)
            val resId = ResourceUtil.getResourceId(iconLink, true)
            when (i) {
                0 -> itemView.findViewById<ImageView>(R.id.iv_coin1)
                1 -> itemView.findViewById<ImageView>(R.id.iv_coin2)
                2 -> itemView.findViewById<ImageView>(R.id.iv_coin3)
                3 -> itemView.findViewById<ImageView>(R.id.iv_coin4)
                4 -> itemView.findViewById<ImageView>(R.id.iv_coin5)
                5 -> itemView.findViewById<ImageView>(R.id.iv_coin6)
                6 -> itemView.findViewById<ImageView>(R.id.iv_coin7)
                else -> null
            }?.apply {
                visibility = if (list.size > 0) View.VISIBLE else View.GONE
                setImageResource(resId)
            }
        }
    }

    override fun getItemCount(): Int {
        // Returning 1 for an empty list makes room for the placeholder row. For example, 0 results
        // give 1 row and 3 results give 3 rows.
        return if (mSearchDAppItems.size > 0) mSearchDAppItems.size else 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (mSearchDAppItems.size > 0) {
            -1
        } else {
            TYPE_EMPTY
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is NormalViewHolder) {
            // Indexing mSearchDAppItems directly with position holds because a NormalViewHolder is
            // only created when the list is non-empty.
            mSearchDAppItems[position].apply {
                ImageLoader.loadImage(
                    mContext, logo,
                    viewHolder.itemView.findViewById(R.id.iv_header),
                    ScreenUtil.dp2px(6F), ContextCompat.getDrawable(mContext, R.drawable.icon_avatar)
                )
                viewHolder.itemView.findViewById<TextView>(R.id.tv_name).text = name
                viewHolder.itemView.findViewById<TextView>(R.id.tv_address).text = about
                // dapp_list must be non-null here, since the !! throws a NullPointerException
                // otherwise.
                showIconList(viewHolder.itemView, dapp_list!!)

                viewHolder.itemView.setOnClickListener { v: View? ->
                    // Ignore a repeated click on the same view within 500 ms
                    val currentTimeMillis = System.currentTimeMillis()
                    // A click counts unless the last click was under 500 ms ago on a view with the
                    // same id; the shared ClickUtil state means rows from other screens with
                    // the same id also block each other.
                    val isNotLimitTime = !(ClickUtil.lastClickTime != 0L &&
                        currentTimeMillis - ClickUtil.lastClickTime < 500L &&
                        ClickUtil.lastClickViewId == v!!.id)
                    // The time and id are stored even when a click is rejected, so a steady burst
                    // keeps being blocked. For example, clicks at 0, 300 and 700 ms on the same
                    // row fire only the first, because each one comes under 500 ms after the
                    // previous click.
                    ClickUtil.lastClickTime = currentTimeMillis
                    ClickUtil.lastClickViewId = v!!.id
                    if (isNotLimitTime) {
                        if (mOnOperateClickListener != null) {
                            // Inside apply, this is the DAppTypeItem receiver, so the listener
                            // gets the bound item rather than the adapter.
                            mOnOperateClickListener!!.onItemClick(this)
                        }
                    }
                }
            }
        } else if (viewHolder is EmptyViewHolder) {
            // The placeholder row gets its text at bind time, not when it is inflated.
            viewHolder.itemView.findViewById<TextView>(R.id.tv_empty).text =
                mContext.getString(R.string.common_search_noresult)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_EMPTY) {
            val view = LayoutInflater.from(mContext).inflate(
                R.layout.item_empty_view,
                parent, false
            )
            return EmptyViewHolder(view)
        } else {
            return NormalViewHolder(
                mLayoutInflater.inflate(
                    R.layout.item_dapp_search,
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Without a listener, taps still update the ClickUtil time and id but trigger nothing.
     */
    fun setOnOperateClickListener(onOperateClickListener: OnOperateClickListener) {
        mOnOperateClickListener = onOperateClickListener
    }

    // 自定义一个回调接口来实现Click事件
    interface OnOperateClickListener {
        fun onItemClick(dAppItem: DAppTypeItem)
    }
}
