/*
 * Shows a scrolling list of depth level strings in a popup tied to an anchor view. The constructor
 * inflates the content, fills a vertical RecyclerView through the inner Adapter, sizes the window
 * from the anchor's width, and measures the content so that showAtAnchor can decide whether it
 * fits below the anchor or must open above it. Taps on rows go through the Adapter to the listener
 * set by setOnItemClickListener, which gets the position and the level string.
 */
package com.dallavan.wallet.main.dex.trade.depth

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.util.DensityUtil
import com.dallavan.wallet.util.log.Logger2

class DepthLevelsPopupWindow(context: Context, depthLevels: Array<String>, anchor: View) : PopupWindow() {
    /**
     * Stays null until setOnItemClickListener is called, and taps made before that do nothing.
     */
    private var listener: OnItemClickListener? = null
    private var popupWidth: Int = 0
    private var popupHeight: Int = 0

    init {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.popup_window_depth_levels, null, false)
        contentView = view
        //设置空背景
        setBackgroundDrawable(ColorDrawable(0))

        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        //获取锚点控件宽度
        val anchorWidth = anchor.measuredWidth
        Logger2.d(TAG, "anchorWidth = $anchorWidth")

        contentView.findViewById<RecyclerView>(R.id.rv_levels).layoutManager = linearLayoutManager
        val adapter = Adapter(context, depthLevels)
        contentView.findViewById<RecyclerView>(R.id.rv_levels).adapter = adapter
        // The anchor must already be measured, or measuredWidth is 0 and the window is only 8dp
        // wide. The extra 8dp pairs with the 4dp left shift in showAtAnchor: at density 2, a 300px
        // anchor gives a 316px window that sticks out 8px on each side when shown above.
        width = anchorWidth + DensityUtil.dp2px(8f)
        height = DensityUtil.dp2px(178f)
        Logger2.d(TAG, "width = $width,height = $height")

        //可获取焦点
        isFocusable = true
        // Being both focusable and outside-touchable lets a touch outside the window dismiss it.
        isOutsideTouchable = true
        //测量弹出窗的高度与宽度
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // These hold the content's natural size, not the width and height set above, and
        // showAtAnchor uses popupHeight for its fit test.
        popupWidth = view.measuredWidth
        popupHeight = view.measuredHeight
        Logger2.d(TAG, "mPopupWidth = $popupWidth,mPopupHeight= $popupHeight")
    }


    fun showAtAnchor(anchor: View) {
        //获取锚点坐标
        val anchorLoc = IntArray(2)
        anchor.getLocationOnScreen(anchorLoc)
        // The room below is the screen height minus the anchor's top minus its height. For
        // example, a 1920 screen with the anchor top at 1700 and height 100 leaves 120, so a 300px
        // popup opens above at y = 1400.
        if (DensityUtil.getScreenHeight() - anchorLoc[1] - anchor.height >= popupHeight) {
            showAsDropDown(anchor)
        } else {
            showAtLocation(anchor, Gravity.NO_GRAVITY,
                    anchorLoc[0] - DensityUtil.dp2px(4f),
                    anchorLoc[1] - popupHeight)
        }

    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    companion object {
        private const val TAG = "DepthLevelsPopupWindow"
    }

    /**
     * Declared inner so that row clicks can reach the outer popup's listener.
     */
    inner class Adapter(private val context: Context, private val depthLevels: Array<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val inflater: LayoutInflater

        init {
            this.inflater = LayoutInflater.from(context)
        }

        override fun getItemCount(): Int {
            return depthLevels.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createLevelViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindLevelViewHolder(holder as ViewHolder, position)
        }

        fun createLevelViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = inflater.inflate(R.layout.recycler_view_depth_levels, parent, false)
            return ViewHolder(view)
        }

        fun bindLevelViewHolder(holder: ViewHolder, position: Int) {
            val depthLevel = depthLevels[position]
            holder.itemView.findViewById<TextView>(R.id.tx_level).text = depthLevel
            // The click handler reads the position back from this tag, so a recycled row always
            // reports the item it shows now.
            holder.itemView.tag = position
            holder.itemView.setOnClickListener { v ->
                val clickPosition = v.tag as Int
                listener?.onItemClick(clickPosition, depthLevels[clickPosition])
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, depthLevel: String)
    }
}
