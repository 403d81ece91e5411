/*
 * Shows a dropdown popup that lists the given filter strings as a vertical, divided list and
 * reports a tapped row's index and text to a listener. The constructor inflates the layout, wires
 * the inner adapter, fixes the window at 160×180 dp and makes it focusable and outside-touchable,
 * so a tap outside dismisses it. The adapter is an inner class and reads itemClickListener only
 * when a row is clicked, so the listener can be set after construction. showBelowAnchor is the
 * display entry point.
 */
package com.dallavan.wallet.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ScreenUtil

class RankingFilterPopupWindow(context: Context, anchor: View, filters: Array<String>) :
    PopupWindow() {
    private var itemClickListener: OnItemClickListener? = null
    private var popupWidth = 0
    private var popupHeight = 0
    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    fun showBelowAnchor(anchor: View) {
        // The -7 dp y offset lifts the popup so its top overlaps the anchor's bottom edge by 7 dp
        // instead of sitting just below it.
        showAsDropDown(anchor, 0, ScreenUtil.dp2px(-7f))
    }

    inner class Adapter(private val context: Context, private val mFilter: Array<String>) :
        RecyclerView.Adapter<Adapter.ViewHolder>() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(inflater.inflate(R.layout.item_ranking_filter, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val filter = mFilter[position]
            holder.itemView.findViewById<TextView>(R.id.item).text = filter
            // The click handler reads the index back from the tag, so a recycled row reports the
            // position it was last bound to.
            holder.itemView.tag = position
            holder.itemView.setOnClickListener { view ->
                val position1 = view.tag as Int
                // With no listener set, a tap does nothing.
                if (itemClickListener != null) {
                    itemClickListener!!.onItemClick(position1, mFilter[position1])
                }
            }
        }

        override fun getItemCount(): Int {
            return mFilter.size
        }

        inner class ViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView)
    }

    interface OnItemClickListener {
        fun onItemClick(index: Int, filter: String)
    }

    init {
        val mContentView = LayoutInflater.from(context).inflate(R.layout.ranking_filter, null, false)
        contentView = mContentView
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        setBackgroundDrawable(ColorDrawable(0))

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // This is used only for logging and reads 0 if the anchor has not been laid out yet.
        val anchorWidth = anchor.measuredWidth
        LogUtil.e(this::class.java.simpleName, "anchorWidth = $anchorWidth")
        val adapter = Adapter(context, filters)
        val filterList = contentView.findViewById<RecyclerView>(R.id.filter_list)
        filterList.adapter = adapter
        filterList.layoutManager = layoutManager
        filterList.addItemDecoration(
            LinearItemDecoration(
                context.getColor(R.color.line),
                ScreenUtil.dp2px(1f), false, false
            )
        )
        // The window size is fixed here regardless of how many filters there are, and a longer
        // list scrolls inside the RecyclerView.
        setWidth(ScreenUtil.dp2px(160f))
        setHeight(ScreenUtil.dp2px(180f))
        LogUtil.d(this::class.java.simpleName, "width = $width,height = $height")
        isFocusable = true
        isOutsideTouchable = true

        // A measure spec of 0 is UNSPECIFIED, so the content is measured at its natural size,
        // independent of the fixed window size set above.
        mContentView.measure(0, 0)
        popupWidth = mContentView.measuredWidth
        popupHeight = mContentView.measuredHeight
        LogUtil.d(
            this::class.java.simpleName,
            "mPopupWidth = " + popupWidth + ",mPopupHeight= " + popupHeight
        )
    }
}
