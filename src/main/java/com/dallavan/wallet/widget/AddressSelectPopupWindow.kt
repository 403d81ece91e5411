/*
 * Shows a dropdown popup that lists address entries in a vertical RecyclerView and marks the entry
 * at selectedPosition with a checked icon. The constructor builds everything: it inflates the
 * layout, attaches the adapter and sizes the window from the entry count. The caller then
 * registers a listener and calls showDropDown with an anchor. A row tap reads the row's bound
 * position and hands that index and its AddressInfo to the listener, which is looked up at tap
 * time, so it may be set after construction.
 */
package com.dallavan.wallet.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.model.nameservice.ResolvedName.AddressInfo
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ScreenUtil

class AddressSelectPopupWindow(
    context: Context,
    anchor: View,
    filters: List<AddressInfo>,
    selectedPosition: Int
) : PopupWindow() {
    private var mPopupWidth = 0
    private var mPopupHeight = 0
    /**
     * Stays null until set; row taps are then ignored.
     */
    private var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun showDropDown(view: View) {
        showAsDropDown(view, 0, ScreenUtil.dp2px(0F))
    }

    /**
     * An inner class, so bound click handlers can reach the popup's current onItemClickListener.
     */
    private inner class Adapter(
        val context: Context,
        private val filters: List<AddressInfo>,
        private val selectedPosition: Int
    ) : RecyclerView.Adapter<Adapter.ViewHolder>() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val addressInfo = filters[position]
            val addressTv = holder.itemView.findViewById<TextView>(R.id.tv_address)
            addressTv.text = addressInfo.address
            // The click handler below reads the position back from this tag.
            holder.itemView.tag = position
            val selectIcon = holder.itemView.findViewById<ImageView>(R.id.iv_selected)
            // Only the row equal to selectedPosition gets the checked drawable; a value outside 0
            // until size leaves every row unchecked.
            selectIcon.setImageDrawable(
                context.getDrawable(
                    if (position == selectedPosition) R.drawable.ic_checked else R.drawable.ic_unchecked
                )
            )
            ClickUtil.setClickBackGround(context, holder.itemView)
            // Set on every bind, so a recycled row view reports the position it currently shows.
            holder.itemView.setOnClickListener { v: View ->
                val position1 = v.tag as Int
                onItemClickListener?.onItemClick(position1, filters[position1])
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(inflater.inflate(R.layout.wallet_item_address_select, parent, false))

        override fun getItemCount(): Int {
            return filters.size
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, addrInfo: AddressInfo)
    }

    companion object {
        private const val TAG = "AddressSelectPopupWindow"
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.wallet_view_select_filter, null, false)
        contentView = view
        val rvFilters = contentView.findViewById<RecyclerView>(R.id.rv_filters)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        LogUtil.e(TAG, "anchorWidth = " + anchor.measuredWidth)
        val adapter = Adapter(context, filters, selectedPosition)
        rvFilters.adapter = adapter
        rvFilters.layoutManager = layoutManager
        rvFilters.addItemDecoration(LinearItemDecoration(context.getColor(R.color.color_F0F0F0), ScreenUtil.dp2px(1f), false, false))

        // Width is screen width minus 40dp. With 3 entries the height is 40dp + 3 × 40dp = 160dp;
        // with 10 entries it stops at 40dp + 6 × 40dp = 280dp, and the list scrolls to reach the
        // rest.
        width = ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(40f)
        // One extra row height plus at most six visible rows
        height = ScreenUtil.dp2px(40f) +
            (if (filters.size <= 6) filters.size else 6) * ScreenUtil.dp2px(40f)
        // Focusable plus outside-touchable lets a tap outside the popup, or the back key, dismiss
        // it.
        this.isFocusable = true
        this.isOutsideTouchable = true
        // A zero spec is UNSPECIFIED mode in both directions, so the content reports its natural
        // size rather than the window size set above.
        view.measure(0, 0)


        // 保存测量结果
        mPopupWidth = view.measuredWidth
        mPopupHeight = view.measuredHeight
        LogUtil.d(TAG, "mPopupWidth = $mPopupWidth,mPopupHeight= $mPopupHeight")
    }
}
