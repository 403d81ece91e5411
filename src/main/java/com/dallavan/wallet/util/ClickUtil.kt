/*
 * Debounces clicks by sharing one last-accepted time and view id across the app, with a 500 ms
 * window. Both isFastClick forms update the shared state only when they let a click through, so a
 * blocked click does not extend the window. The view form blocks only a repeat on the same view
 * id. For example, A at 1000 ms passes, A at 1300 is blocked, and B at 1300 passes and becomes the
 * new last click. singleClickListener wraps a click handler with that check.
 */
package com.dallavan.wallet.util

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import com.dallavan.wallet.R

object ClickUtil {
    private const val TIME = 500L
    private var sLastClickTime: Long = 0
    private var sLastClickViewId: Int = 0

    /** The time and view id of the last click let through, shared by the app's debounce listeners. */
    @JvmStatic
    var lastClickTime: Long
        get() = sLastClickTime
        set(value) {
            sLastClickTime = value
        }

    @JvmStatic
    var lastClickViewId: Int
        get() = sLastClickViewId
        set(value) {
            sLastClickViewId = value
        }

    @JvmStatic
    fun singleClick(view: View, onClick: (View) -> Unit) = view.singleClickListener { onClick(it) }

    @JvmStatic
    @get:Synchronized
    val isFastClick: Boolean
        get() {
            val time: Long = System.currentTimeMillis()
            // Ignores which view was clicked: any click within 500 ms of the last accepted one
            // counts as fast.
            if (time - sLastClickTime < TIME) {
                return true
            }
            sLastClickTime = time
            return false
        }

    inline fun View.singleClickListener(crossinline singleClickListener: (View) -> Unit) {
        this.setOnClickListener {
            if (isFastClick(it)) {
                return@setOnClickListener
            }
            singleClickListener(it)
        }
    }

    @JvmStatic
    @Synchronized
    fun isFastClick(v: View): Boolean {
        val time: Long = System.currentTimeMillis()
        if (time - sLastClickTime < TIME && sLastClickViewId == v.id) {
            return true
        }
        sLastClickTime = time
        sLastClickViewId = v.id
        return false
    }

    @JvmStatic
    @SuppressLint("ClickableViewAccessibility")
    fun setClickBackGround(context: Context, v: View) {
        // Any action other than ACTION_DOWN, including moves, clears the pressed grey. Returning
        // false leaves the event unconsumed, so normal click handling still runs.
        v.setOnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                view.setBackgroundColor(context.getColor(R.color.color_F5F5F5))
            } else {
                view.setBackgroundColor(context.getColor(android.R.color.transparent))
            }
            false
        }
    }
}
