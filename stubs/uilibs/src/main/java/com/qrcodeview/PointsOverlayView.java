// Stand-in for com.qrcodeview.PointsOverlayView of the QRCodeReaderView library (not served): draws
// the points where a code was found.
package com.qrcodeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Each point from setPoints is drawn as a yellow circle of radius 10 px; null draws nothing.
 */
public class PointsOverlayView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PointF[] points;

    public PointsOverlayView(Context context) {
        this(context, null);
    }

    public PointsOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.YELLOW);
    }

    public void setPoints(PointF[] points) {
        this.points = points;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points == null) return;
        for (PointF p : points) canvas.drawCircle(p.x, p.y, 10, paint);
    }
}
