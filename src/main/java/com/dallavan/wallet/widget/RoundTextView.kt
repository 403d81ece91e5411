/*
 * Draws a filled circle behind a text view's text, centered in the view, with a radius of half the
 * view's height. The fill starts as round_blue, and setRoundBgColor changes it and triggers a
 * redraw.
 */
package com.dallavan.wallet.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dallavan.wallet.R

class RoundTextView : AppCompatTextView {
    private lateinit var paint: Paint
    private var roundBgColor = resources.getColor(R.color.round_blue)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initPaint(context, attrs, defStyleAttr, 0)
    }

    private fun initPaint(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL
        // The color set here is overwritten by roundBgColor on every onDraw.
        paint.color = context.getColor(R.color.round_blue)
    }

    override fun onDraw(canvas: Canvas) {
        val width = 1.0f * measuredWidth
        val height = 1.0f * measuredHeight
        paint.color = roundBgColor
        // For a 40×30 px view the circle is centered at (20, 15) with radius 15, and a view
        // narrower than it is tall gets clipped at the sides.
        canvas.drawCircle(width / 2, height / 2, height / 2, paint)
        // Calling super after the circle paints the text on top of it.
        super.onDraw(canvas)
    }

    fun setRoundBgColor(roundBgColor: Int) {
        this.roundBgColor = roundBgColor
        invalidate()
    }
}
