package com.dallavan.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** One entry (icon and text from its layout children) of the import-method list. */
public class ImportMethodItemView extends LinearLayout {

    public ImportMethodItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
