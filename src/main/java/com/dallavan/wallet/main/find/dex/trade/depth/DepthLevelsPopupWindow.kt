/*
 * Pops up a focusable list of depth level strings, sized from an anchor view, and reports which
 * level the user picks. The constructor inflates the content and fills a vertical RecyclerView
 * through the inner Adapter. It fixes the window at the anchor's measured width plus 8dp and 178dp
 * high, so the anchor must already be measured. showAtAnchor places the window relative to the
 * anchor's screen position. Each row click is forwarded with its index and text to the listener
 * set through setOnItemClickListener.
 */
package com.dallavan.wallet.main.find.dex.trade.depth

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.LogUtil

class DepthLevelsPopupWindow(
    context: Context,
    depthLevels: Array<String>,
    anchor: View
) : PopupWindow() {
    interface OnItemClickListener {
        fun onItemClick(index: Int, level: String)
    }

    /**
     * The inner Adapter reads this at click time, so it can be set after the popup is shown; taps
     * while it is null do nothing.
     */
    private var itemClickListener: OnItemClickListener? = null

    private var mPopupWidth = 0
    private var mPopupHeight = 0

    init {
        val mContentView = LayoutInflater.from(context).inflate(R.layout.popup_window_depth_levels, null, false)
        contentView = mContentView
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // This is zero if the anchor has not been laid out yet, which leaves the popup only 8dp
        // wide.
        val anchorWidth = anchor.measuredWidth
        LogUtil.d("DepthLevelsPopupWindow", "anchorWidth = $anchorWidth")
        val rvLevels: RecyclerView = mContentView.findViewById(R.id.rv_levels)
        rvLevels.layoutManager = layoutManager
        val adapter = Adapter(context, depthLevels)
        mContentView.findViewById<RecyclerView>(R.id.rv_levels).adapter = adapter
        width = anchorWidth + ScreenUtil.dp2px(8.0f)
        height = ScreenUtil.dp2px(178.0f)
        LogUtil.d("DepthLevelsPopupWindow", "width = $width,height = $height")
        isFocusable = true
        isOutsideTouchable = true
        // Measured unconstrained to record the natural content height; showAtAnchor places the
        // popup using the fixed 178dp height it is shown with.
        mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        mPopupWidth = mContentView.measuredWidth
        mPopupHeight = mContentView.measuredHeight
        LogUtil.d(
            "DepthLevelsPopupWindow",
            "mPopupWidth = $mPopupWidth,mPopupHeight= $mPopupHeight"
        )
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        itemClickListener = onItemClickListener
    }

    // Shows above the anchor, or drops down below it when there is not enough room above
    fun showAtAnchor(anchor: View) {
        val loc = IntArray(2)
        anchor.getLocationOnScreen(loc)
        // Example: with a 24px status bar and 178dp equal to 534px at 3x density, an anchor top at
        // y=500 leaves 476px, so the popup drops below. At y=700 it is drawn at y=166 with its
        // bottom on the anchor's top, shifted 4dp left.
        if (loc[1] - ScreenUtil.getStatusBarHeight() < height) {
            showAsDropDown(anchor)
        } else {
            showAtLocation(
                anchor,
                Gravity.NO_GRAVITY,
                loc[0] - ScreenUtil.dp2px(4f),
                loc[1] - height
            )
        }
    }

    /**
     * The class is inner so that row clicks can reach the popup's itemClickListener.
     */
    inner class Adapter(context: Context, private val depthLevels: Array<String>) :
        RecyclerView.Adapter<Adapter.ViewHolder>() {
        private val inflater = LayoutInflater.from(context)

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val level = depthLevels[position]
            val tv = holder.itemView.findViewById<TextView>(R.id.tx_level)
            tv.text = level
            // The bound position is kept in the view's tag, and the click handler reads the index
            // back from it.
            holder.itemView.tag = position
            holder.itemView.setOnClickListener {
                val index = it.tag as Int
                itemClickListener?.onItemClick(index, depthLevels[index])
            }
        }

        override fun getItemCount(): Int {
            return depthLevels.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = inflater.inflate(R.layout.recycler_view_depth_levels, parent, false)
            return ViewHolder(view)
        }
    }

    companion object
}
