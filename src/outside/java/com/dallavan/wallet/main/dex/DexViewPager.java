/*
 * A final ViewPager that never pages by swiping. canScroll is private, starts false and nothing in
 * the class sets it, so both touch hooks always return false and leave every touch to the child
 * views.
 */
package com.dallavan.wallet.main.dex;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动的 ViewPager
 */
public final class DexViewPager extends ViewPager {

    private boolean canScroll = false;

    public DexViewPager(Context context) {
        super(context);
    }

    public DexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false here keeps the pager from taking drags away from its pages.
     */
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

    protected DexViewPager() {
        super(null);
    }
}
