/*
 * Shows one ImageView dot per banner page, drawn with selectedRes for the current page and
 * unselectedRes for the rest. populate rebuilds the row and records count, and selectDot repaints
 * the dots when the page changes. setSelectListener must be called after populate; it turns a tap
 * on a dot into that dot's index.
 */
package com.dallavan.wallet.widget.banner

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.dallavan.wallet.R
import com.walletconnect.AppLogger
/*
 * description: 轮播标识
 */
class DotViews : LinearLayout {
    /**
     * Both drawables are read only when populate or selectDot runs, so a change takes effect from
     * the next call.
     */
    var selectedRes: Int = R.drawable.dot_view_icon_hightlight
    var unselectedRes: Int = R.drawable.dot_view_icon_normal
    var count: Int = 0
        private set

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Rebuilds one dot per page with the first marked selected; sizes are in the units AppLogger.dpIntToPx
     * returns, and padding holds left, top, right, bottom.
     */
    fun populate(
        size: Int,
        width: Int = AppLogger.dpIntToPx(24),
        height: Int = AppLogger.dpIntToPx(18),
        padding: Array<Int> = arrayOf(AppLogger.dpIntToPx(4), AppLogger.dpIntToPx(8), AppLogger.dpIntToPx(4), AppLogger.dpIntToPx(8))
    ) {
        removeAllViews()
        count = size
        for (i in 0 until size) {
            val dot = ImageView(context)
            val params = LayoutParams(width, height)
            dot.scaleType = ImageView.ScaleType.CENTER_CROP
            // padding needs at least four entries, or this indexing throws.
            dot.setPadding(padding[0], padding[1], padding[2], padding[3])
            if (i == 0) {
                dot.setImageResource(selectedRes)
            } else {
                dot.setImageResource(unselectedRes)
            }
            params.gravity = Gravity.CENTER_VERTICAL
            addView(dot, params)
        }
    } // populate

    fun selectDot(select: Int) {
        // An index past the last dot is ignored. A negative index matches no dot, so every dot
        // turns unselected.
        if (select >= childCount) {
            return
        }
        for (i in 0 until count) {
            if (i == select) {
                val dot = getChildAt(select) as ImageView
                dot.setImageResource(selectedRes)
            } else {
                val dot = getChildAt(i) as ImageView
                dot.setImageResource(unselectedRes)
            }
        }
    } // selectDot

    fun setSelectListener(listener: ((pos: Int) -> Unit)?) {
        if (childCount <= 1) {
            return
        }
        // Asks the parent view not to intercept touch events; parent must be non-null here, so the
        // view needs a parent before this call.
        parent.requestDisallowInterceptTouchEvent(true)
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            // Each listener captures its own index i. With a null listener, taps do nothing.
            view.setOnClickListener {
                onDotClick(listener, i, it)
            }
        }
    }

    private fun onDotClick(listener: ((pos: Int) -> Unit)?, i: Int, it: View?) {
        listener?.invoke(i)
    }
}
