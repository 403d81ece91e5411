/*
 * Keeps a ViewPager from animating page changes and, while canScroll is false (its default), from
 * reacting to swipes: both setCurrentItem overloads force smoothScroll to false, and both touch
 * handlers return false before the pager sees the event.
 */
package com.dallavan.wallet.base.widget.viewpager;

import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    public boolean canScroll;

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves the gesture to children and parents instead of the pager.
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

    public void setIsCanScroll(boolean isCanScroll) {
        this.canScroll = isCanScroll;
    }

    protected NoScrollViewPager() {
        super(null);
    }
}
