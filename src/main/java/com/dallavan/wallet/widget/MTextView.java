package com.dallavan.wallet.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view for mixed text and spans (addresses, hashes, labels with icons). */
public class MTextView extends AppCompatTextView {

    public MTextView(Context context) {
        super(context);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CharSequence getMText() {
        return getText();
    }

    public void setMText(CharSequence text) {
        setText(text);
    }

    /** Extra space between lines, in pixels. */
    public void setLineSpacingDP(int spacing) {
        setLineSpacing(spacing, 1f);
    }
}
