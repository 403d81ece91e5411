/*
 * Shows a list of previously visited DApp entries in a RecyclerView, one row per DAppItem, with
 * its name, an icon chosen from that name and a delete button. The adapter keeps the caller's list
 * by reference, so the caller edits that list and then calls one of the refresh methods to redraw.
 * Row taps and delete taps go to an optional OnOperateClickListener, along with the row's layout
 * position and the item. Taps are dropped while no listener is set.
 */
package com.dallavan.wallet.module.walletconnect.browser.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.util.ClickUtil

class HistoryAdapter(
    private val mContext: Context,
    private var mHistoryDAppItems: MutableList<DAppItem>
) : RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {

    private val mLayoutInflater: LayoutInflater

    private var mOnOperateClickListener: OnOperateClickListener? = null

    init {
        mLayoutInflater = LayoutInflater.from(mContext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        return HistoryViewHolder(
            mLayoutInflater.inflate(
                R.layout.item_dapp_history,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(viewHolder: HistoryViewHolder, position: Int) {

        val dAppItem: DAppItem = mHistoryDAppItems[position]
        val name = dAppItem.name

        viewHolder.itemView.findViewById<TextView>(R.id.tv_name).text = name
        // 图标根据名字判断是否是网址 显示不同资源样式
        val vIcon = viewHolder.itemView.findViewById<ImageView>(R.id.iv_icon)
        // Only the prefix is checked, and the check is case-sensitive. A name beginning "https"
        // also gets ic_browser_history, while a name beginning "HTTP" or a plain title such as
        // "Swap" gets the default icon.
        vIcon.setImageDrawable(
            mContext.getDrawable(
                if (name.startsWith("http")) R.drawable.ic_browser_history else R.drawable.ic_browser_history_default
            )
        )
        // Both listeners are set again on every bind, which replaces the ones left from the item
        // this recycled view showed before. dAppItem is captured at bind time, but the position is
        // read from layoutPosition when the tap happens.
        viewHolder.itemView.setOnClickListener { view ->
            if (ClickUtil.isFastClick(view)) {
                return@setOnClickListener
            }
            if (mOnOperateClickListener != null) {
                mOnOperateClickListener!!.onItemClick(viewHolder.layoutPosition, dAppItem)
            }
        }

        // 删除操作
        viewHolder.itemView.findViewById<ImageView>(R.id.iv_del).setOnClickListener { view ->
            if (ClickUtil.isFastClick(view)) {
                return@setOnClickListener
            }
            if (mOnOperateClickListener != null) {
                mOnOperateClickListener!!.onDeleteClick(viewHolder.layoutPosition, dAppItem)
            }
        }

    }

    override fun getItemCount(): Int {
        return mHistoryDAppItems.size
    }

    /**
     * Redraws one row only. The caller must already have changed the list entry at that index.
     */
    fun refresh(position: Int) {
        notifyItemChanged(position)
    }

    /**
     * Redraws every row. This is the call to use after inserting into or removing from the shared
     * list, since the adapter offers no range-based notify.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    fun setOnOperateClickListener(onOperateClickListener: OnOperateClickListener) {
        mOnOperateClickListener = onOperateClickListener
    }

    // 定义内部类 ViewHolder
    inner class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // 自定义一个回调接口来实现Click事件
    interface OnOperateClickListener {
        fun onDeleteClick(position: Int, dAppItem: DAppItem)
        fun onItemClick(position: Int, dAppItem: DAppItem)
    }
}
