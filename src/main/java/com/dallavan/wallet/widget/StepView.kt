/*
 * Draws a segmented progress bar: maxSteps equal horizontal line segments, with spacing between
 * them, and the first step segments in the active color. The counts come from the max_steps and
 * step XML attributes, defaulting to 4 and 1, and setStep replaces both and redraws.
 */
package com.dallavan.wallet.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.dallavan.wallet.R
import com.walletconnect.AppLogger

class StepView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var maxSteps = 4
    private var step = 1
    private var activeColor: Int
    private var inactiveColor: Int
    private var strokeWidth: Int
    private var spacing: Int
    private var paint: Paint

    init {
        activeColor = ContextCompat.getColor(context, R.color.blue)
        inactiveColor = ContextCompat.getColor(context, R.color.line)
        strokeWidth = AppLogger.dpToPx(1f).toInt()
        spacing = AppLogger.dpIntToPx(5)
        val a = context.obtainStyledAttributes(attrs, R.styleable.StepView)
        maxSteps = a.getInt(R.styleable.StepView_max_steps, 4)
        step = a.getInt(R.styleable.StepView_step, 1)
        a.recycle()
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            // The this@StepView qualifier is needed because inside apply the bare name would
            // resolve to Paint's own strokeWidth.
            strokeWidth = this@StepView.strokeWidth.toFloat()
        }
    }

    fun setStep(max: Int, current: Int) {
        maxSteps = max
        step = current
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // This is integer division, so with width 200, spacing 10 and 4 steps each segment is (200
        // − 30) / 4 = 42 px and leftover pixels stay empty at the right end.
        val everyTickWidth = (width - spacing * (maxSteps - 1)) / maxSteps
        val startH = height / 2f
        val stopH = height / 2f
        for (i in 0 until maxSteps) {
            // With step 0 no segment is active, and with step at or above maxSteps every segment
            // is.
            paint.color = if (i < step) activeColor else inactiveColor
            // For the example above, segment 1 starts at 42 + 10 = 52 px.
            val startPos = 1f * (everyTickWidth * i + spacing * i)
            canvas.drawLine(startPos, startH, startPos + everyTickWidth, stopH, paint)
        }
    }
}
