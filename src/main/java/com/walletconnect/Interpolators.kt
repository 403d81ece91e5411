/*
 * Holds one shared LinearInterpolator, exposed to Java callers through a static getter.
 */
package com.walletconnect

import android.view.animation.LinearInterpolator

object Interpolators {
    @JvmStatic
    val linearInterpolator: LinearInterpolator = LinearInterpolator()
}
