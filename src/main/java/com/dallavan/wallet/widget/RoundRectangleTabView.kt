/*
 * A two-tab switcher that highlights one of two text views depending on where a touch lands.
 * Touches on the left half of the view select the first tab; all other touches select the second.
 * Child lookups are cached by id, so repeated selection does not search the view tree again.
 */
package com.dallavan.wallet.widget

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dallavan.wallet.R

class RoundRectangleTabView : LinearLayout {
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()
    private var selectedTextColor = 0
    private var unselectedTextColor = 0

    protected constructor() : super(null)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private fun <T : View?> findCachedView(id: Int): T {
        // Only non-null lookups are cached, so a missing id is searched again on every call. The
        // unchecked cast means a wrong type fails at the caller.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) viewCache[id] = view
        }
        return view as T
    }

    interface OnItemSelectListener

    fun setOnItemSelectListener(listener: OnItemSelectListener) {
    }

    // Left half of the view, in screen coordinates.
    private fun getViewRectOnScreen(view: View): RectF {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return RectF(
            location[0].toFloat(),
            location[1].toFloat(),
            (location[0] + view.width / 2).toFloat(),
            (location[1] + view.height).toFloat()
        )
    }

    /**
     * The selected tab gets the highlight background, and the other tab's background is cleared
     * with resource 0.
     */
    fun selectFirstTab() {
        (findCachedView<View>(R.id.tv1) as TextView).setTextColor(selectedTextColor)
        (findCachedView<View>(R.id.tv2) as TextView).setTextColor(unselectedTextColor)
        (findCachedView<View>(R.id.tv1) as TextView).setBackgroundResource(2131231409)
        (findCachedView<View>(R.id.tv2) as TextView).setBackgroundResource(0)
    }

    fun selectSecondTab() {
        (findCachedView<View>(R.id.tv1) as TextView).setTextColor(unselectedTextColor)
        (findCachedView<View>(R.id.tv2) as TextView).setTextColor(selectedTextColor)
        (findCachedView<View>(R.id.tv1) as TextView).setBackgroundResource(0)
        (findCachedView<View>(R.id.tv2) as TextView).setBackgroundResource(2131231409)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every touch event, including moves and releases, reselects a tab, and the event is still
        // passed on to the children afterwards.
        val rectOnScreen = getViewRectOnScreen(this)
        // Raw coordinates are screen-based, like the rectangle. For example, a view at x=100 with
        // width 200 selects the first tab for rawX from 100 up to but not including 200.
        val isContain = rectOnScreen.contains(ev.rawX, ev.rawY)
        if (isContain) selectFirstTab() else selectSecondTab()
        return super.dispatchTouchEvent(ev)
    }
}
