/*
 * Draws page-indicator dots on a Canvas from the inherited options. onDraw first paints every dot
 * in the normal color and then draws the active mark over them in the style that options.slideMode
 * picks. The mark is placed by currentPosition and slideProgress. Every shape takes its x from
 * IndicatorMath.getItemCenter and its y from IndicatorMath.getRadius with maxWidth, and each draw
 * sets the shared inherited paint color before drawing. drawCircle shifts circles by 3 px on both
 * axes, and the worm rectangle starts 3 px down.
 */
package com.walletconnect

import android.graphics.Canvas
import android.graphics.RectF

class IndicatorRenderer(indicatorOptions: IndicatorOptions) : BaseIndicatorDrawer(indicatorOptions) {
    /**
     * Reused on every drawWorm call, so drawing allocates no new RectF.
     */
    val rectF = RectF()

    override fun onDraw(canvas: Canvas) {
        val itemCount = options.pageSize
        // Nothing is drawn for zero pages, or for one page unless showIndicatorOneItem is set. Two
        // or more pages always draw.
        if (itemCount <= 1 && (!options.showIndicatorOneItem || itemCount != 1)) {
            return
        }
        // Inactive dots go first, so the active mark is painted on top of them.
        drawInactiveDots(canvas)
        drawIndicator(canvas)
    }

    override fun getIndicatorWidth(): Int {
        // Clamped to 0 so an empty indicator still measures from position 0. The extra 6 px equals
        // twice the 3 px shift that drawCircle applies.
        val lastPosition = (options.pageSize - 1).coerceAtLeast(0)
        return (IndicatorMath.getItemCenter(options, maxWidth, lastPosition) +
            IndicatorMath.getRadius(maxWidth)).toInt() + 6
    }

    fun drawCircle(canvas: Canvas, coordinateX: Float, coordinateY: Float, radius: Float) {
        val stroke = 3f
        canvas.drawCircle(coordinateX + stroke, coordinateY + stroke, radius, paint)
    }

    fun drawSlide(canvas: Canvas) {
        val fromPosition = options.currentPosition
        // Wraps from the last page back to 0. With pageSize 4, position 3 slides toward position
        // 0, so diff is negative. onDraw returns before this point when pageSize is 0 or less.
        val toPosition = (fromPosition + 1) % options.pageSize

        val fromX = IndicatorMath.getItemCenter(options, maxWidth, fromPosition)
        val toX = IndicatorMath.getItemCenter(options, maxWidth, toPosition)
        val diff = toX - fromX
        val progress = options.slideProgress
        // With fromX 10, toX 30 and progress 0.25, the dot is drawn at x 15.
        val coordinateX = fromX + diff * progress
        val coordinateY = IndicatorMath.getRadius(maxWidth)
        val radius = options.checkedSliderWidth / 2

        drawCircle(canvas, coordinateX, coordinateY, radius)
    }

    fun drawColorTransition(canvas: Canvas) {
        val animationPosition = options.currentPosition
        val progress = options.slideProgress

        val coordinateX1 =
            IndicatorMath.getItemCenter(options, maxWidth, animationPosition)
        val coordinateY = IndicatorMath.getRadius(maxWidth)

        // draw center circle
        var radius = options.normalSliderWidth / 2
        // The center dot takes the evaluator's color for progress going from checked to normal.
        // The right dot below uses 1 - progress, so the two dots trade colors as progress runs
        // from 0 to 1.
        var color = colorEvaluator?.evaluate(
            progress,
            options.checkedSliderColor,
            options.normalSliderColor
        ) as Int
        paint.color = color

        drawCircle(canvas, coordinateX1, coordinateY, radius.toFloat())

        // draw right circle
        var coordinateX2: Float
        // The last page's neighbour is the dot at position 0. Any other neighbour sits one dot
        // step further right, so x 20 with gap 8 and width 10 gives x 38.
        if (animationPosition == options.pageSize - 1) {
            coordinateX2 =
                IndicatorMath.getItemCenter(options, maxWidth, 0)
        } else {
            coordinateX2 =
                coordinateX1 + options.sliderGap + options.normalSliderWidth
        }

        radius = (options.checkedSliderWidth) / 2
        color =
            colorEvaluator?.evaluate(
                1 - progress,
                options.checkedSliderColor,
                options.normalSliderColor
            ) as Int
        paint.color = color

        drawCircle(canvas, coordinateX2, coordinateY, radius.toFloat())
    }

    fun drawInactiveDots(canvas: Canvas) {
        val defaultRadius = options.normalSliderWidth / 2
        paint.color = options.normalSliderColor

        for (position in 0 until options.pageSize) {
            val coordinateX = IndicatorMath.getItemCenter(options, maxWidth, position)
            val coordinateY = IndicatorMath.getRadius(maxWidth)
            drawCircle(canvas, coordinateX, coordinateY, defaultRadius.toFloat())
        }
    }

    fun drawScale(canvas: Canvas) {
        val animationPosition = options.currentPosition
        val progress = options.slideProgress

        val coordinateX =
            IndicatorMath.getItemCenter(options, maxWidth, animationPosition)
        val coordinateY = IndicatorMath.getRadius(maxWidth)

        // draw center circle
        var radius = ((options.checkedSliderWidth / 2f) - (options.checkedSliderWidth / 2f - options.normalSliderWidth / 2f) * progress)
        // At full progress the center dot is not redrawn here, and only the inactive dot beneath
        // it shows.
        if (progress < 1f) {
            var color = colorEvaluator?.evaluate(
                progress,
                options.checkedSliderColor,
                options.normalSliderColor
            ) as Int
            paint.color = color

            drawCircle(canvas, coordinateX, coordinateY, radius)
        }

        // draw right circle
        if (animationPosition == options.pageSize - 1) {
            var color = colorEvaluator?.evaluate(
                progress,
                options.normalSliderColor,
                options.checkedSliderColor
            ) as Int
            paint.color = color

            radius = (minWidth / 2f) + (maxWidth / 2f - minWidth / 2f) * progress

            drawCircle(canvas, maxWidth / 2f, coordinateY, radius)
        } else if (progress > 0f) {
            var color = colorEvaluator?.evaluate(
                progress,
                options.normalSliderColor,
                options.checkedSliderColor
            ) as Int
            paint.color = color

            val coordinateX2 =
                coordinateX + options.sliderGap + options.normalSliderWidth
            radius = (options.normalSliderWidth / 2 + (options.checkedSliderWidth / 2f - options.normalSliderWidth / 2f) * progress)

            drawCircle(canvas, coordinateX2, coordinateY, radius)
        }
    }

    fun drawIndicator(canvas: Canvas) {
        // drawSlide and drawWorm use this checked color. drawScale and drawColorTransition set
        // their own colors. Any mode not listed, such as 1, leaves only the inactive dots.
        paint.color = options.checkedSliderColor

        // Slide modes: 0 and 2 slide, 3 worm, 4 scale, 5 color transition
        when (options.slideMode) {
            0, 2 -> drawSlide(canvas)
            3 -> drawWorm(canvas)
            4 -> drawScale(canvas)
            5 -> drawColorTransition(canvas)
            else -> {}
        }
    }

    fun drawWorm(canvas: Canvas) {
        val radius = options.normalSliderWidth
        val progress = options.slideProgress
        val animationPosition = options.currentPosition
        val dotSpaceWidth = options.sliderGap + options.normalSliderWidth
        val coordinateX =
            IndicatorMath.getItemCenter(options, maxWidth, animationPosition)

        // the worm's tail follows once progress passes the middle, its head leads up to one dot space
        val start = ((progress - 0.5f) * dotSpaceWidth * 2.0f).coerceAtLeast(0.0f) + coordinateX
        val stop = coordinateX + (progress * dotSpaceWidth * 2.0f).coerceAtMost(dotSpaceWidth) +
            options.normalSliderWidth / 2 + 3

        // The height and corner radius both equal normalSliderWidth, and the top at 3 lines up
        // with the 3 px shift in drawCircle.
        rectF.set(start - options.normalSliderWidth / 2 + 3, 3.0f, stop, 3 + radius)
        canvas.drawRoundRect(rectF, radius, radius, paint)
    }
}
