/*
 * Text view that paints its own background: a filled rounded rectangle with a small upward
 * triangle above it, both in one paint, and then the text on top. The sizes are given in dp and
 * converted to pixels once in initialize. onDraw rebuilds the triangle path from them on every
 * draw.
 */
package com.dallavan.wallet.main.wallet.transfer.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import util.DensityUtils;

/**
 * Text view drawn as a rounded bubble with a small triangular arrow on its top edge.
 */
public final class BubbleTextView extends AppCompatTextView {
    private Paint roundRectPaint;
    private Path trianglePath;
    /**
     * These starting values are replaced in initialize by pixel values converted from the same dp
     * numbers.
     */
    private int cornerRadius = 4;
    private int arrowStartX = 15;
    private int arrowHeight = 5;

    public BubbleTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleTextView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs, defStyle, 0);
    }

    private final void initialize(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        cornerRadius = DensityUtils.dp2px(4.0F);

        // Paint flag 1 turns on anti-aliasing; the fill color comes from a fixed color resource
        // id.
        this.roundRectPaint = new Paint(1);
        this.roundRectPaint.setStyle(Paint.Style.FILL);
        this.roundRectPaint.setColor(context.getColor(2131099761));
        this.trianglePath = new Path();
        this.arrowStartX = DensityUtils.dp2px(15.0F);
        this.arrowHeight = DensityUtils.dp2px(5.0F);
    }

    @Override
    protected void onDraw(@Nullable Canvas canvas) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (canvas != null) {
            // body of the bubble, leaving room above it for the arrow
            canvas.drawRoundRect(0.0F, (float) this.arrowHeight, (float) w, (float) h,
                    (float) this.cornerRadius, (float) this.cornerRadius, this.roundRectPaint);
        }

        this.trianglePath.reset();
        // The triangle starts on the rectangle's top edge, rises arrowHeight over a run of
        // arrowHeight, then falls the same, so it is twice as wide as it is high. At 15 and 5
        // pixels its points are (15,5), (20,0) and (25,5).
        this.trianglePath.moveTo((float) this.arrowStartX, (float) this.arrowHeight);
        this.trianglePath.rLineTo((float) this.arrowHeight, -(float) this.arrowHeight);
        this.trianglePath.rLineTo((float) this.arrowHeight, (float) this.arrowHeight);
        this.trianglePath.close();
        if (canvas != null) {
            canvas.drawPath(this.trianglePath, this.roundRectPaint);
        }

        // Called last so the text is drawn over the bubble.
        super.onDraw(canvas);
    }
}
