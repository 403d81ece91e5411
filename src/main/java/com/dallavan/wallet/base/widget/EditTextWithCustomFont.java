/*
 * An EditText whose constructor replaces its typeface with the one FontUtil returns for the
 * context, so XML-inflated instances get that font without extra setup.
 */
package com.dallavan.wallet.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dallavan.wallet.util.FontUtil;

/**
 * custom edittext, set custom font
 */
@SuppressLint("AppCompatCustomView")
public class EditTextWithCustomFont extends EditText {

    public EditTextWithCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public final void applyCustomFont(Context context) {
        setTypeface(FontUtil.getTypeface(context));
    }
}
