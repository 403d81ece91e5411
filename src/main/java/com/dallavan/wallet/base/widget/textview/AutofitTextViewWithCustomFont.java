/*
 * Passes both constructors straight to AutofitTextView and adds nothing, so it fits text exactly
 * as its parent does.
 */
package com.dallavan.wallet.base.widget.textview;

import android.content.Context;
import android.util.AttributeSet;

/** AutofitTextView in the app's text style (see TextViewWithCustomFont). */
public class AutofitTextViewWithCustomFont extends AutofitTextView {

    public AutofitTextViewWithCustomFont(Context context) {
        super(context);
    }

    public AutofitTextViewWithCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
