/*
 * Draws a speech-bubble background: a rounded rectangle starting arrowHeight below the top, plus a
 * triangle rising from its top edge, both in one paint, with the text drawn over them by
 * super.onDraw last.
 */
package com.dallavan.wallet.module.wallet.transfer.base

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import androidx.appcompat.widget.AppCompatTextView

internal class BubbleTextView(context: Context) : AppCompatTextView(context) {

    private var cornerRadius: Int = 0
    private var arrowHeight: Int = 0
    private var arrowX: Int = 0
    private var mRoundRectPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mTrianglePath: Path = Path()

    override fun onDraw(canvas: Canvas) {
        val width = this.measuredWidth
        val height = this.measuredHeight
        canvas.drawRoundRect(
            0.toFloat(), arrowHeight.toFloat(),
            width.toFloat(), height.toFloat(),
            cornerRadius.toFloat(), cornerRadius.toFloat(),
            mRoundRectPaint
        )
        mTrianglePath.reset()
        // The triangle's base lies on the rectangle's top edge and its apex is at y 0, e.g. arrowX
        // 20 and arrowHeight 10 give points (20,10), (30,0), (40,10).
        mTrianglePath.moveTo(arrowX.toFloat(), arrowHeight.toFloat())
        mTrianglePath.rLineTo(arrowHeight.toFloat(), -arrowHeight.toFloat())
        mTrianglePath.rLineTo(arrowHeight.toFloat(), arrowHeight.toFloat())
        mTrianglePath.close()
        canvas.drawPath(mTrianglePath, mRoundRectPaint)
        super.onDraw(canvas)
    }
}
