/*
 * A FrameLayout wrapper that decides, for each gesture, whether its first ViewPager2 child may
 * react to touches. Each intercepted event records the down position, updates the pager's
 * isUserInputEnabled, and then calls the onTouchIntercepted hook for subclasses, returning
 * whatever the superclass decides.
 */
package com.dallavan.wallet.module.wallet.assetdetail.base

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.core.view.children
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.absoluteValue

open class ViewPager2Container(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var initialX = 0f
    var initialY = 0f
    val touchSlop: Int = ViewConfiguration.get(context).scaledPagingTouchSlop

    fun updateUserInput(ev: MotionEvent) {
        val viewPager = getChildViewPager() ?: return
        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                initialX = ev.x
                initialY = ev.y
                viewPager.isUserInputEnabled = true
            }

            MotionEvent.ACTION_MOVE -> {
                // Once disabled, the pager stays disabled for the rest of the gesture until the
                // next ACTION_DOWN re-enables it.
                if (!viewPager.isUserInputEnabled) return
                val dx = (ev.x - initialX).absoluteValue
                val dy = (ev.y - initialY).absoluteValue
                // Mostly vertical drags beyond the slop are left to the parent
                val isDisallow = dy > touchSlop && dy > dx * 0.5f
                viewPager.apply { isUserInputEnabled = !isDisallow }
            }
        }
    }

    open fun onTouchIntercepted(ev: MotionEvent) = Unit

    private fun getChildViewPager(): ViewPager2? =
        children.firstOrNull { it is ViewPager2 }?.let { it as ViewPager2 }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            // Recorded here as well, so the start point is kept even when no ViewPager2 child
            // exists and updateUserInput returns early.
            initialX = ev.x
            initialY = ev.y
        }
        updateUserInput(ev)
        onTouchIntercepted(ev)
        return super.onInterceptTouchEvent(ev)
    }
}
