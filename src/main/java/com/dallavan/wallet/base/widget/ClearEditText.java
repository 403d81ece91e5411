/*
 * An EditText that shows a clear icon at its right end while it holds text, and empties itself
 * when a tap lands on that icon. initAttributes reads the icon and its size from the ClearEditText
 * styled attributes, and onTextChanged then keeps the icon in step with the text.
 */
package com.dallavan.wallet.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dallavan.wallet.R;
import com.dallavan.wallet.util.TextUtil;

@SuppressLint("AppCompatCustomView")
public class ClearEditText extends EditText {
    public Drawable clearIcon; // clear icon
    public int iconWidth;
    public int iconHeight;

    public ClearEditText(Context context, AttributeSet attr) {
        super(context, attr);
        initAttributes(context, attr);
    }

    public final void initAttributes(Context context, AttributeSet attr) {
        TypedArray array = context.obtainStyledAttributes(attr, R.styleable.ClearEditText);
        // A missing dimension gives 0.
        clearIcon = array.getDrawable(R.styleable.ClearEditText_clearEditIcon);
        iconWidth = (int) array.getDimension(R.styleable.ClearEditText_clearEditIconWidth, 0);
        iconHeight = (int) array.getDimension(R.styleable.ClearEditText_clearEditIconHeight, 0);
        array.recycle();
        if (clearIcon != null) {
            clearIcon.setBounds(0, 0, iconWidth, iconHeight);
            // onTextChanged can already run inside the EditText constructor, before clearIcon is
            // read, so text set from XML would get no icon; this check adds the icon once it is
            // known.
            String val = getText().toString();
            if (!TextUtil.isEmpty(val)) {
                setCompoundDrawables(null, null, clearIcon, null);
            }
        }
    }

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
                // Index 2 is the right drawable, which is null whenever the text is empty.
                if (getCompoundDrawables()[2] != null) {
                    // The hit area runs from the left edge of the right drawable area to the right
                    // padding; for example, width 300, total right padding 60 and right padding 16
                    // give x from 240 to 284.
                    if (event.getX() >= (getWidth() - getTotalPaddingRight())
                            && event.getX() <= (getWidth() - getPaddingRight())) {
                        clearText();
                    }
                }
                break;
            default:
                break;
        }
        // The event is not consumed, so EditText still handles the tap as usual after the text is
        // cleared.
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

    public interface OnClearClickListener {
    }
}
