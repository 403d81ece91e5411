/*
 * A ViewPager whose swipe paging is off until setIsCanScroll(true) is called. While canScroll is
 * false, both touch hooks return false, so the pager neither intercepts nor consumes touches and
 * they stay with the child views. Pages can then only be changed in code.
 */
package com.dallavan.wallet.main.dex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Dex ViewPager 不能滑动
 */
public class DexNoScrollViewPager extends ViewPager {
    /**
     * Starts false, so a newly built pager ignores swipes.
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
        if (!canScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Can be toggled at any time, and the next touch event uses the new value.
     */
    public void setIsCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
