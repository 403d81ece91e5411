/*
 * EditText whose text size depends on whether it has text, and which shows a clear icon in its
 * right compound slot while it has text and clearing is enabled. Releasing a touch inside the
 * icon's column clears the text and notifies the listener. initAttributes sets the size and icon
 * for the starting text, and onTextChanged keeps them in step after that. The sizes go to
 * setTextSize(float), which takes scaled pixels.
 */
package com.dallavan.wallet.main.create.mnemonic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.dallavan.wallet.R;

import utils.StringUtils;

public final class CustomEditText extends AppCompatEditText {
    private float smallTextSize;
    private float largeTextSize;
    private Drawable clearDrawable;
    private boolean clearEnabled;
    private OnClearListener clearListener;

    public CustomEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Defaults in place before initAttributes runs; initAttributes then overwrites them from
        // attributes with the same fallbacks.
        this.smallTextSize = 14F;
        this.largeTextSize = 16F;
        this.clearEnabled = true;
        initAttributes(context, attrs, 0, 0);
    }

    private final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CustomEditText);
        // Styleable indices: 2 is the empty-text size, 3 the size with text, 0 the clear icon and
        // 1 the enable flag.
        smallTextSize = arr.getFloat(2, 14F);
        largeTextSize = arr.getFloat(3, 16F);
        clearDrawable = arr.getDrawable(0);
        clearEnabled = arr.getBoolean(1, true);
        // With no icon given in XML, a built-in drawable resource is used.
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(context, 2131230909);
        }

        arr.recycle();

        String value = String.valueOf(getText());
        Drawable[] compoundDrawables = getCompoundDrawables();
        // Without text, or with clearing disabled, the right slot keeps whatever drawable the
        // layout already set.
        if (!StringUtils.isEmpty(value) && clearEnabled) {
            setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1],
                    clearDrawable, compoundDrawables[3]);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1],
                    compoundDrawables[2], compoundDrawables[3]);
        }
        setTextSize(TextUtils.isEmpty(value) ? smallTextSize : largeTextSize);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // For example, an empty field shows 14 and typing the first character switches it to 16.
        setTextSize(TextUtils.isEmpty(text) ? smallTextSize : largeTextSize);

        // Null removes the icon from the right slot; the other three slots are kept as they are.
        Drawable clearDrawable = !TextUtils.isEmpty(text) && clearEnabled ?
                this.clearDrawable : null;
        Drawable[] compoundDrawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1],
                clearDrawable, compoundDrawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable was = getCompoundDrawables()[2];
            // Hits only count in the horizontal band between width minus total right padding and
            // width minus plain right padding; with width 300, total padding 60 and padding 12, x
            // from 240 to 288 clears, and y is not checked.
            if (was != null
                    && event.getX() >= (getWidth() - getTotalPaddingRight())
                    && event.getX() <= (getWidth() - getPaddingRight())) {
                clearText();
            }
        }
        // The event still reaches the base class, so cursor placement and focus work as usual
        // after a clear.
        return super.onTouchEvent(event);
    }

    private final void clearText() {
        // setText(null) fires onTextChanged, which shrinks the text and hides the icon.
        setText(null);
        if (clearListener != null) {
            clearListener.onClear();
        }
    }

    public final void setOnClearClickListener(OnClearListener listener) {
        clearListener = listener;
    }

    public interface OnClearListener {
        void onClear();
    }
}
