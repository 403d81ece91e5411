/*
 * A TextView that shows clearIcon at its right end while it has text, and clears the text when a
 * tap lands on that icon. No code here assigns clearIcon, so the right slot stays empty until the
 * field is set from outside.
 */
package com.dallavan.wallet.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dallavan.wallet.util.TextUtil;

@SuppressLint("AppCompatCustomView")
public class ClearTextView extends TextView {
    public Drawable clearIcon; // clear icon

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (TextUtil.isEmpty(text)) {
            setCompoundDrawables(null, null, null, null);
        } else {
            setCompoundDrawables(null, null, clearIcon, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Same hit area as ClearEditText: x from the width minus the total right padding
                // up to the width minus the plain right padding.
                if (getCompoundDrawables()[2] != null) {
                    if (event.getX() >= (getWidth() - getTotalPaddingRight())
                            && event.getX() <= (getWidth() - getPaddingRight())) {
                        clearText();
                        // Returning true consumes the up event here, so TextView's own click
                        // handling does not run for a tap on the icon.
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public final void clearText() {
        setText(null);
    }

    public void setClearIconVisibility(int visibility) {
        if (visibility == VISIBLE) {
            setCompoundDrawables(null, null, clearIcon, null);
        } else {
            setCompoundDrawables(null, null, null, null);
        }
    }

    public void setOnClearClickListener(OnClearClickListener listener) {
    }

    public ClearTextView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public interface OnClearClickListener {
    }
}
