package com.dallavan.wallet.module.welcome

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NoScrollViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    /**
     * Paging starts enabled. setScroll(false) blocks swipes only and leaves programmatic page
     * changes working.
     */
    private var scrollEnabled = true

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // When disabled, touches are neither intercepted nor consumed, so child views still get
        // their own clicks.
        return scrollEnabled && super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return scrollEnabled && super.onTouchEvent(event)
    }

    fun setScroll(scroll: Boolean) {
        scrollEnabled = scroll
    }
}
