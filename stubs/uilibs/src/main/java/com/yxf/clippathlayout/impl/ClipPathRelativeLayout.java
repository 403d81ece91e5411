// Stand-in for com.yxf.clippathlayout.impl.ClipPathRelativeLayout of the ClipPathLayout library (not
// served): the plain RelativeLayout; the app sets no clip paths on it.
package com.yxf.clippathlayout.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ClipPathRelativeLayout extends RelativeLayout {
    public ClipPathRelativeLayout(Context context) {
        super(context);
    }

    public ClipPathRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
