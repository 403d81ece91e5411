/*
 * A horizontal LinearLayout that paints a rectangle over its children, filling a fraction of the
 * width given by setPercent. The rectangle starts at the left edge for direction 0 or at the right
 * edge for direction 1. Its color and direction come from layout attributes and are fixed after
 * construction.
 */
package com.dallavan.wallet.main.dex.kline;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dallavan.wallet.R;

public class ViewPercentBgLayout extends LinearLayout {


    private int backgroundColor = 0xFFFFFFFF;
    private int direction = 0;
    private double percent = 0;
    private RectF rect;
    private Paint paint;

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
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ViewPercentBgLayout);
        // Styleable index 0 is the color and index 1 is the direction; each keeps the field
        // default when it is not set.
        backgroundColor = array.getColor(0, backgroundColor);
        direction = array.getInt(1, direction);
        array.recycle();

        rect = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(backgroundColor);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Because drawing happens after super.dispatchDraw, the rectangle covers the children.
        super.dispatchDraw(canvas);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // With percent 0.25 and a width of 400, direction 0 fills 0 to 100 and direction 1 fills
        // 300 to 400; any other direction leaves rect at its previous bounds, which start empty.
        if (direction == 0) {
            float rightBound = (float) (percent * width);
            rect.set(0, 0, rightBound, height);
        } else if (direction == 1) {
            float leftBound = (float) (width - (percent * width));
            rect.set(leftBound, 0, width, height);
        }

        canvas.drawRect(rect, paint);
    }

    public void setPercent(double percent) {
        // The value is not clamped, so anything above 1 or below 0 spreads the rectangle past the
        // view's edges.
        this.percent = percent;
        invalidate();
    }
}
