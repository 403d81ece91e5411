/*
 * Pixel math for indicator drawing: dp conversion, radius and item center positions.
 */
package com.walletconnect

import android.content.res.Resources
import android.util.DisplayMetrics

object IndicatorMath {

    @JvmStatic
    fun dpToPx(dpValue: Float): Int {
        val metrics: DisplayMetrics = Resources.getSystem().displayMetrics
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (dpValue * metrics.density + 0.5f).toInt()
    }

    fun getRadius(maxDiameter: Float): Float {
        return maxDiameter / 2
    }

    /**
     * For example, diameter 8, gap 4, width 8 and index 2 give 4 + 24 = 28.
     */
    fun getItemCenter(indicatorOptions: IndicatorOptions, maxDiameter: Float, index: Int): Float {
        return getRadius(
            maxDiameter
        ) + (indicatorOptions.getItemGap() + indicatorOptions.getItemWidth()) * index
    }
}
