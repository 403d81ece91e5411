/*
 * Rotates a view between 0 and 180 degrees over 200 ms: show true turns it from 0 to 180, false
 * from 180 back to 0. An optional listener is attached before the animation starts.
 */
package com.dallavan.wallet.util

import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

object AnimUtil {

    @JvmStatic
    fun arrowAnim(v: View, show: Boolean, listener: AnimatorListenerAdapter? = null) {
        val rotationsAnim = ObjectAnimator.ofFloat(
            v,
            "rotation",
            if (show) 0F else 180F, if (!show) 0F else 180F
        )
        val set = AnimatorSet()
        set.playSequentially(rotationsAnim)
        set.duration = 200
        listener?.also {
            set.addListener(it)
        }
        set.start()
    }
}
