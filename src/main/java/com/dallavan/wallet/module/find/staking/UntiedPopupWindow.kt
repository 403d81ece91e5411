/*
 * Shows a popup listing locked staking items, each with its balance and formatted completion time,
 * placed just under an anchor view. The constructor inflates the layout, fills its RecyclerView
 * through the inner Adapter, fixes the width and makes the popup dismissible. showBelowAnchor then
 * positions it by screen coordinates.
 */
package com.dallavan.wallet.module.find.staking

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.model.response.staking.Staking
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.TimeUtil

@StabilityInferred(parameters = 0)
class UntiedPopupWindow(context: Context, lockedItems:List<Staking.LockedItem>, anchor: View) :
    PopupWindow() {

    private var mPopupWidth:Int = 0
    private var mPopupHeight:Int = 0

    companion object {}
    init {
        val contentView =
            LayoutInflater.from(context)
                .inflate(R.layout.layout_popup_window_untied, null, false)
        setContentView(contentView)
        // The background is transparent, so only the inflated layout is visible.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        LogUtil.e("DepthLevelsPopupWindow","anchorWidth = " + anchor.measuredWidth)
        contentView.findViewById<RecyclerView>(R.id.recycler_view).apply {
            this.layoutManager = layoutManager
            addItemDecoration(
                LinearItemDecoration(
                    context.getColor(R.color.line_gray),
                    ScreenUtil.dp2px(1f)
                )
            )
            adapter = Adapter(context,lockedItems)
        }
        // Width is the screen width less 57 dp and 14 dp; if those convert to 171 and 42 px on a
        // 1080 px screen, the popup is 867 px wide, starting at the same 57 dp inset that
        // showBelowAnchor uses.
        width = ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(57f) - ScreenUtil.dp2px(14f)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        LogUtil.e("DepthLevelsPopupWindow","width = $width,height = $height")
        // Focusable plus outside-touchable means a tap outside the popup dismisses it.
        isFocusable = true
        isOutsideTouchable = true
        // Measuring with UNSPECIFIED records the layout's natural size in mPopupWidth and
        // mPopupHeight, independent of the width set above.
        contentView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED,
        )
        mPopupWidth = contentView.measuredWidth
        mPopupHeight = contentView.measuredHeight
        LogUtil.e("DepthLevelsPopupWindow","mPopupWidth = $mPopupWidth,mPopupHeight= $mPopupHeight")
    }

    /**
     * 依附在anchor下方显示
     */
    fun showBelowAnchor(view: View){
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val anchorHeight = view.measuredHeight
        // Y is the anchor's top on screen plus its measured height, so an anchor at 400 px with
        // height 120 puts the popup top at 520 px, right under it.
        showAtLocation(view, Gravity.NO_GRAVITY,ScreenUtil.dp2px(57f), location[1]+anchorHeight)
    }

    inner class Adapter(private var context: Context, private var lockedItems:List<Staking.LockedItem>) :
        RecyclerView.Adapter<Adapter.ViewHolder>() {
        private var inflater: LayoutInflater = LayoutInflater.from(context)

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            // The balance is shown as received, and completion_time is passed to
            // TimeUtil.formatLong2Time for display.
            val lockedItem = lockedItems[position]
            viewHolder.itemView.findViewById<TextView>(R.id.tv_coin_amount).text =
                lockedItem.balance
            viewHolder.itemView.findViewById<TextView>(R.id.tv_convert_date).text = TimeUtil.formatLong2Time(lockedItem.completion_time)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = inflater.inflate(R.layout.recycle_view_item_locked_coin, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return lockedItems.size
        }
    }
}
