// Stand-in for com.yxf.clippathlayout.impl.ClipPathLinearLayout of the ClipPathLayout library (not
// served): the plain LinearLayout; the app sets no clip paths on it.
package com.yxf.clippathlayout.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ClipPathLinearLayout extends LinearLayout {
    public ClipPathLinearLayout(Context context) {
        super(context);
    }

    public ClipPathLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
