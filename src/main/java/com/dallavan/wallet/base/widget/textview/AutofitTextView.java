/*
 * Keeps text on one line and shrinks it in one-pixel steps from maxTextSize until it fits the
 * content width or reaches 8sp. maxTextSize is recorded at construction and by every setTextSize
 * call. refit runs when the text changes, when the text size is set and when the width changes.
 * refit applies its result through super.setTextSize, so its own shrinking never lowers
 * maxTextSize.
 */
package com.dallavan.wallet.base.widget.textview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A single-line text view that shrinks its text, down to 8sp, until it fits the width; the size
 * set with setTextSize (or in the layout) is the largest it uses.
 */
public class AutofitTextView extends AppCompatTextView {
    private float maxTextSize;
    private final Paint measurePaint = new Paint();

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        // The size from the layout or theme becomes the upper bound.
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxTextSize = getTextSize();
        // Before layout getWidth() is 0, so refit returns at once and onSizeChanged fits the text
        // later.
        refit(getWidth());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refit(w);
        }
    }

    private void refit(int width) {
        int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // This guard also covers onTextChanged calls made while the superclass constructor runs.
        // At that point maxTextSize is still 0 and measurePaint is not yet assigned, so the method
        // must stop here.
        if (available <= 0 || maxTextSize <= 0) {
            return;
        }
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
        String text = getText().toString();
        measurePaint.set(getPaint());
        float size = maxTextSize;
        measurePaint.setTextSize(size);
        // For example, with maxTextSize 40 px and 250 px available, the size goes 40, 39, 38 and
        // so on until the measured text is at most 250 px or the size reaches minSize.
        while (size > minSize && measurePaint.measureText(text) > available) {
            // Math.max stops the last step from going below minSize when the size is not a whole
            // number of pixels above it.
            size = Math.max(minSize, size - 1);
            measurePaint.setTextSize(size);
        }
        // Equal sizes are skipped because setting the text size again would request a fresh layout
        // for no change.
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
