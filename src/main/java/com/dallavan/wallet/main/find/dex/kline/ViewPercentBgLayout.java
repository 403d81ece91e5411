/*
 * Horizontal LinearLayout that paints a solid rectangle over its children, covering a fraction of
 * its width. The rectangle grows from the left edge when the fill direction is 0 and from the
 * right edge when it is 1. Colour and direction come from styled attributes, and setPercent stores
 * the fraction and triggers a redraw.
 */
package com.dallavan.wallet.main.find.dex.kline;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dallavan.wallet.R;

public class ViewPercentBgLayout extends LinearLayout {
    private Paint fillPaint;

    /**
     * Fraction of the width to fill, not clamped: 0 gives an empty rectangle, and values outside 0
     * to 1 push an edge past the view's bounds.
     */
    private double percent = 0;
    private RectF bounds;

    private int fillColor = Color.WHITE;
    /**
     * Only 0 and 1 set the rectangle; any other value leaves bounds at its initial empty
     * rectangle, so nothing shows.
     */
    private int fillDirection = 0;

    public ViewPercentBgLayout(Context context) {
        this(context, null);
    }

    public ViewPercentBgLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPercentBgLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ViewPercentBgLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        // Attributes are read by raw indexes 0 and 1, which must match the positions of the colour
        // and direction entries in the ViewPercentBgLayout styleable array.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewPercentBgLayout);
        fillColor = typedArray.getColor(0,
                fillColor);
        fillDirection = typedArray.getInt(1,
                fillDirection);
        typedArray.recycle();

        bounds = new RectF();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The fill is drawn after super.dispatchDraw, so it covers the children rather than
        // sitting behind them.
        super.dispatchDraw(canvas);

        int width = getMeasuredWidth();
        int height= getMeasuredHeight();

        if (fillDirection == 0) {
            // Example: width 200 and percent 0.25 span 0 to 50 from the left, or 150 to 200 from
            // the right.
            float fillWidth = (float) (percent * width);
            bounds.set(0, 0, fillWidth, height);
        } else if (fillDirection == 1) {
            float left = (float) (width - percent * width);
            bounds.set(left, 0, width, height);
        }

        canvas.drawRect(bounds, fillPaint);
    }

    public void setPercent(double percent) {
        this.percent = percent;
        invalidate();
    }
}
