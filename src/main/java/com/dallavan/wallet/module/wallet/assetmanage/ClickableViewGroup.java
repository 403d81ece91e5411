/*
 * RelativeLayout whose onInterceptTouchEvent always returns true, so this group handles every
 * touch itself and none reaches its child views.
 */
package com.dallavan.wallet.module.wallet.assetmanage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ClickableViewGroup extends RelativeLayout {

    public ClickableViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true; // 拦截触摸事件，不让点击事件向子View传递
    }
}
