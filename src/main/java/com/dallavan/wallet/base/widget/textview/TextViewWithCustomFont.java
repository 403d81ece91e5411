package com.dallavan.wallet.base.widget.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The app's text view; the project ships no font of its own, so it keeps the theme's typeface. */
public class TextViewWithCustomFont extends AppCompatTextView {

    public TextViewWithCustomFont(Context context) {
        super(context);
    }

    public TextViewWithCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
