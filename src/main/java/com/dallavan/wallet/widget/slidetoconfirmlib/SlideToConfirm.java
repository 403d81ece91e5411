/*
 * Draws a rounded track with a round thumb as tall as the view and turns a horizontal drag into
 * listener callbacks. A gesture must start on the thumb at rest; each move shifts the thumb by the
 * drag distance, clamped to the track, and reports progress; on release the thumb returns to the
 * start, and the listener gets onSlideDone when it was lifted at 90% or more, else onSlideCancel.
 */
package com.dallavan.wallet.widget.slidetoconfirmlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A track with a round thumb. Dragging the thumb to the end (90% or more) confirms; letting go
 * earlier springs it back and cancels.
 */
public class SlideToConfirm extends View {
    private static final float DONE_AT = 0.9f;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ISlideListener listener;
    /**
     * How far, in pixels, the thumb is drawn right of its start; 0 at rest.
     */
    private float offset;
    private float downX;
    /**
     * Set only by an accepted down, so the moves and ups of a gesture begun off the thumb are
     * ignored.
     */
    private boolean sliding;

    public SlideToConfirm(Context context) {
        this(context, null);
    }

    public SlideToConfirm(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        thumbPaint.setColor(Color.DKGRAY);
    }

    public void setSlideListener(ISlideListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // 280 by 48 dp unless the parent's measure spec fixes or caps the size.
        setMeasuredDimension(resolveSize(Math.round(280 * density), widthMeasureSpec), resolveSize(Math.round(48 * density), heightMeasureSpec));
    }

    private float travel() {
        // The thumb is as wide as the view is tall, so its left edge moves from 0 to width minus
        // height; at least 1, so progress never divides by zero. E.g. 840 by 144 px gives 696, and
        // a 630 px drag is 0.905, enough to confirm.
        return Math.max(1, getWidth() - getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, trackPaint);
        canvas.drawCircle(radius + offset, radius, radius, thumbPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getX() > getHeight()) {
                    // Returning false here drops the rest of the gesture.
                    return false;
                }
                downX = event.getX();
                sliding = true;
                if (listener != null) {
                    listener.onSlideStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (sliding) {
                    offset = Math.max(0, Math.min(travel(), event.getX() - downX));
                    invalidate();
                    if (listener != null) {
                        listener.onSlideMove(offset / travel());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!sliding) {
                    return false;
                }
                sliding = false;
                // A cancelled gesture never confirms, however far it went.
                boolean done = event.getActionMasked() == MotionEvent.ACTION_UP && offset / travel() >= DONE_AT;
                offset = 0;
                invalidate();
                if (listener != null) {
                    if (done) {
                        listener.onSlideDone(this);
                    } else {
                        listener.onSlideCancel();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
