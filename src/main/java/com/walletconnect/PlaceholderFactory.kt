/*
 * Builds a letter drawable to use when a logo is missing. Every public overload ends in the
 * seven-argument createPlaceholder. That method turns the dp sizes into pixels with the screen
 * density and hands them to LetterDrawable, which paints a filled circle with a centred white
 * letter. The overloads without a colour pick one from the key, or from the text when the key is
 * null.
 */
package com.walletconnect

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * Stands in for a missing logo: a round badge in a colour with the first letter of the token or node
 * name. Sizes are in dp.
 */
object PlaceholderFactory {

    /**
     * Six fixed colours that colorFor cycles through.
     */
    private val COLORS = intArrayOf(
        Color.parseColor("#4C6EF5"), Color.parseColor("#12B886"), Color.parseColor("#F59F00"),
        Color.parseColor("#E64980"), Color.parseColor("#7950F2"), Color.parseColor("#1098AD")
    )

    /** A colour picked from [key] (e.g. the node address), the same for the same key. */
    private fun colorFor(key: String?): Int = COLORS[Math.floorMod((key ?: "").hashCode(), COLORS.size)]

    @JvmStatic
    fun createPlaceholder(
        context: Context?, text: String?, key: String?, color: Int, widthDp: Int, heightDp: Int, textSizeDp: Int
    ): Drawable {
        // With no context, the system resources supply the density. At density 2.5, for example,
        // 40dp becomes 100px.
        val density = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        // Blank or null text gives an empty letter, so only the circle is drawn.
        val letter = text?.trim()?.firstOrNull()?.uppercaseChar()?.toString() ?: ""
        return LetterDrawable(
            letter, color, (widthDp * density).toInt(), (heightDp * density).toInt(), textSizeDp * density
        )
    }

    @JvmStatic
    fun createPlaceholder(
        context: Context?, text: String?, key: String?, widthDp: Int, heightDp: Int, textSizeDp: Int
    ): Drawable = createPlaceholder(context, text, key, colorFor(key ?: text), widthDp, heightDp, textSizeDp)

    @JvmStatic
    fun create(
        context: Context?, text: String?, key: String?, color: Int, widthDp: Int, heightDp: Int, textSizeDp: Int
    ): Drawable = createPlaceholder(context, text, key, color, widthDp, heightDp, textSizeDp)

    @JvmStatic
    fun create(context: Context?, text: String?, key: String?, widthDp: Int, heightDp: Int, textSizeDp: Int): Drawable =
        createPlaceholder(context, text, key, widthDp, heightDp, textSizeDp)

    @JvmStatic
    fun createDrawable(context: Context?, text: String?, key: String?, widthDp: Int, heightDp: Int, textSizeDp: Int): Drawable =
        createPlaceholder(context, text, key, widthDp, heightDp, textSizeDp)

    /**
     * A fixed-colour circle holding one centred letter. The intrinsic size is the pixel size
     * computed from dp.
     */
    private class LetterDrawable(
        private val letter: String, color: Int, private val width: Int, private val height: Int, textSizePx: Float
    ) : Drawable() {
        private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = Color.WHITE
            textSize = textSizePx
            textAlign = Paint.Align.CENTER
            isFakeBoldText = true
        }

        override fun draw(canvas: Canvas) {
            val b = bounds
            // The radius uses the shorter side, so the circle fits inside bounds that are not
            // square.
            val radius = minOf(b.width(), b.height()) / 2f
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, fill)
            // ascent is negative, so this moves the baseline down by half the glyph height. With
            // ascent -30 and descent 8, y is the centre plus 11, which centres the letter
            // vertically.
            val y = b.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2
            canvas.drawText(letter, b.exactCenterX(), y, textPaint)
        }

        override fun getIntrinsicWidth() = width
        override fun getIntrinsicHeight() = height
        // Alpha is applied to both paints, so the letter fades together with the circle.
        override fun setAlpha(alpha: Int) {
            fill.alpha = alpha
            textPaint.alpha = alpha
        }

        // The colour filter tints only the circle; the letter stays white.
        override fun setColorFilter(colorFilter: ColorFilter?) {
            fill.colorFilter = colorFilter
        }

        // The drawable reports TRANSLUCENT because the corners outside the circle are transparent.
        @Deprecated("Deprecated in Java")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }
}
