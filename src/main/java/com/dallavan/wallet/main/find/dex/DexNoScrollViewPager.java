/*
 * ViewPager whose swiping stays off until setIsCanScroll(true) is called; while off, both touch
 * hooks return false without reaching ViewPager.
 */
package com.dallavan.wallet.main.find.dex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class DexNoScrollViewPager extends ViewPager {
    /**
     * Starts false, so a freshly created pager ignores swipes.
     */
    private boolean canScroll = false;

    public DexNoScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public DexNoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the events to child views, while paging can still be driven from
        // code.
        if (!canScroll)
            return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll)
            return false;
        return super.onTouchEvent(ev);
    }

    public void setIsCanScroll(boolean b) {
        canScroll = b;
    }
}
