/*
 * Computes the pixel size of a page indicator and holds the options and anti-aliased paint that
 * drawing subclasses share. measure must run before drawing, because it sets unitWidth and gapSize
 * from the larger and smaller slider widths. It swaps width and height when orientation is 1 and
 * returns the same reused MeasuredSize object on every call.
 */
package com.walletconnect

import android.animation.ArgbEvaluator
import android.graphics.Paint

abstract class BaseIndicator(var options: IndicatorOptions) : IndicatorDrawer {

    var paint: Paint = Paint()
    var argbEvaluator: ArgbEvaluator? = null
    private val measuredSize = MeasuredSize()
    var unitWidth = 0f
    var gapSize = 0f

    init {
        paint.let {
            it.isAntiAlias = true
        }
        // Only slide modes 4 and 5 get an ArgbEvaluator, and for any other mode it stays null.
        if (options.slideMode == 4 || options.slideMode == 5) {
            argbEvaluator = ArgbEvaluator()
        }
    }

    fun isCircle() = options.normalSliderWidth == options.checkedSliderWidth
    override fun measure(widthMeasureSpec: Int, heightMeasureSpec: Int): MeasuredSize {
        unitWidth = IndicatorUtils.max(options.normalSliderWidth, options.checkedSliderWidth)
        gapSize = IndicatorUtils.min(options.normalSliderWidth, options.checkedSliderWidth)

        val width: Int
        val height: Int
        if (options.orientation == 1) {
            width = calculateSliderWidth()
            height = calculateIndicatorLength()
        } else {
            width = calculateIndicatorLength()
            height = calculateSliderWidth()
        }
        measuredSize.setSize(width, height)

        return measuredSize
    }


    /**
     * One instance is reused by every measure call, so a caller that keeps the result sees it
     * change on the next measure.
     */
    inner class MeasuredSize {
        var width: Int = 0
        var height: Int = 0

        fun setSize(width: Int, height: Int) {
            this.width = width
            this.height = height
        }
    }
    companion object

    open fun calculateSliderWidth(): Int {
        // The slider height is truncated to an int and padded by 3 pixels.
        return options.sliderHeight.toInt() + 3
    }

    fun calculateIndicatorLength(): Int {
        val pageSize = options.pageSize
        val minLength = options.sliderGap
        // Example: pageSize 3, sliderGap 10, unitWidth 16 and gapSize 8 give 20 + 16 + 16 = 52,
        // plus 6 padding = 58. A pageSize of 1 gives unitWidth + 6.
        return (minLength * (pageSize - 1) + unitWidth + (pageSize - 1) * gapSize).toInt() + 6
    }

}
