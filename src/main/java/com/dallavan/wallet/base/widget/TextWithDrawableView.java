/*
 * Extends TextView so its left, top and right compound drawables can be given explicit sizes
 * through XML attributes. A tap on the right drawable can also be reported to its own listener.
 * init reads the drawables and sizes, then applyDrawables sets their bounds and installs them; the
 * two setters repeat that step after swapping a drawable. onTouchEvent works out from the touch
 * position whether a release lands on the right drawable and, if so, calls the listener through
 * fireDrawableRightClick.
 */
package com.dallavan.wallet.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dallavan.wallet.R;

@SuppressLint("AppCompatCustomView")
public class TextWithDrawableView extends TextView {
    /**
     * No bottom drawable is kept, so applyDrawables always passes null for that slot.
     */
    public Drawable drawableLeft, drawableRight, drawableTop;
    /**
     * Sizes are in pixels, as getDimension returns them. A value of 0 or less means the drawable's
     * intrinsic size is used.
     */
    public float drawableLeftWidth, drawableLeftHeight;
    public float drawableRightWidth, drawableRightHeight;
    public float drawableTopWidth, drawableTopHeight;

    public OnDrawableRightClickListener drawableRightClickListener;

    public TextWithDrawableView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextWithDrawableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    // Sizes not set in attributes fall back to the drawable's intrinsic size
    public final void applyDrawables() {
        // A fallback writes the intrinsic size back into the field, so a later drawable given
        // through a setter keeps that size. For example, a 24x24 first drawable leaves 24 in both
        // fields, and a 48x48 replacement is then drawn at 24x24.
        if (drawableLeft != null) {
            if (drawableLeftWidth <= 0) {
                drawableLeftWidth = drawableLeft.getIntrinsicWidth();
            }
            if (drawableLeftHeight <= 0) {
                drawableLeftHeight = drawableLeft.getIntrinsicHeight();
            }
            // Bounds must be set because setCompoundDrawables, unlike its WithIntrinsicBounds
            // variant, draws each drawable within the bounds it already has. The cast truncates,
            // so 10.7 px becomes 10.
            drawableLeft.setBounds(0, 0, (int) drawableLeftWidth, (int) drawableLeftHeight);
        }
        if (drawableRight != null) {
            if (drawableRightWidth <= 0) {
                drawableRightWidth = drawableRight.getIntrinsicWidth();
            }
            if (drawableRightHeight <= 0) {
                drawableRightHeight = drawableRight.getIntrinsicHeight();
            }
            drawableRight.setBounds(0, 0, (int) drawableRightWidth, (int) drawableRightHeight);
        }
        if (drawableTop != null) {
            if (drawableTopWidth <= 0) {
                drawableTopWidth = drawableTop.getIntrinsicWidth();
            }
            if (drawableTopHeight <= 0) {
                drawableTopHeight = drawableTop.getIntrinsicHeight();
            }
            drawableTop.setBounds(0, 0, (int) drawableTopWidth, (int) drawableTopHeight);
        }
        setCompoundDrawables(drawableLeft, drawableTop, drawableRight, null);
    }

    public final void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextWithDrawableView);
        drawableLeft = a.getDrawable(R.styleable.TextWithDrawableView_drawableLeft);
        drawableRight = a.getDrawable(R.styleable.TextWithDrawableView_drawableRight);
        drawableLeftWidth = a.getDimension(R.styleable.TextWithDrawableView_drawableLeftWidth, 0);
        drawableLeftHeight = a.getDimension(R.styleable.TextWithDrawableView_drawableLeftHeight, 0);
        drawableRightWidth = a.getDimension(R.styleable.TextWithDrawableView_drawableRightWidth, 0);
        drawableRightHeight = a.getDimension(R.styleable.TextWithDrawableView_drawableRightHeight, 0);
        drawableTop = a.getDrawable(R.styleable.TextWithDrawableView_drawableTop);
        drawableTopWidth = a.getDimension(R.styleable.TextWithDrawableView_drawableTopWidth, 0);
        drawableTopHeight = a.getDimension(R.styleable.TextWithDrawableView_drawableTopHeight, 0);
        a.recycle();
        // The view is made clickable, but onTouchEvent still returns false when there is neither a
        // right-drawable listener nor a click listener.
        this.setClickable(true);
        applyDrawables();
    }

    public Drawable getDrawableRight() {
        return drawableRight;
    }

    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of getCompoundDrawables is the right drawable. Both it and a listener are needed
        // before the touch position is checked.
        if (getCompoundDrawables()[2] != null && drawableRightClickListener != null) {
            // Touch lies within the right drawable's area
            boolean touchable = event.getX() >= (getWidth() - getTotalPaddingRight())
                    && (event.getX() <= (getWidth() - getPaddingRight()));
            // Only an UP inside the area fires the listener.
            if (touchable && event.getAction() == MotionEvent.ACTION_UP) {
                // Example: with width 300, paddingRight 10, a 24 px drawable and 6 px drawable
                // padding, totalPaddingRight is 40, so x from 260 to 290 counts. The listener runs
                // before super handles the same event, so an ordinary click listener can fire as
                // well.
                fireDrawableRightClick();
            }
        } else {
            if (!hasOnClickListeners()) {
                // Returning false, including for ACTION_DOWN, leaves the gesture unconsumed. The
                // view then gets no further events from that gesture, and a parent can handle it.
                return false;
            }
        }
        return super.onTouchEvent(event);
    }

    public final void fireDrawableRightClick() {
        // Does nothing when no listener is set, so callers need no check of their own.
        if (drawableRightClickListener != null) {
            drawableRightClickListener.onDrawableRightClick();
        }
    }

    public void setDrawableLeft(Drawable drawableLeft) {
        this.drawableLeft = drawableLeft;
        applyDrawables();
    }

    public void setDrawableRight(Drawable drawableRight) {
        this.drawableRight = drawableRight;
        // This also refreshes the other drawables, since applyDrawables resets all three.
        applyDrawables();
    }

    public void setOnDrawableRightClickListener(OnDrawableRightClickListener onDrawableRightClickListener) {
        // Passing null turns off the right-drawable branch in onTouchEvent, so touches fall back
        // to ordinary click handling.
        this.drawableRightClickListener = onDrawableRightClickListener;
    }


    public interface OnDrawableRightClickListener {
        void onDrawableRightClick();
    }
}
