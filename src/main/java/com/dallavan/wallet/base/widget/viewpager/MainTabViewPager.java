/*
 * ViewPager whose pages change only from code: touch swiping stays off until setIsCanScroll(true),
 * and every setCurrentItem call jumps without animation.
 */
package com.dallavan.wallet.base.widget.viewpager;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * MAIN PAGE TAB CHILD CONTAINER
 */
public class MainTabViewPager extends ViewPager {
    /**
     * While false, both touch handlers return false, so the pager neither intercepts drags from
     * its children nor consumes touches itself.
     */
    private boolean canScroll = false;

    public MainTabViewPager(Context context) {
        super(context);
    }

    public MainTabViewPager(Context context,
        AttributeSet attrs) {
        super(context, attrs);
    }

    // 切换页面时始终不使用平滑滚动
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Example: setCurrentItem(1, true) still switches instantly.
        super.setCurrentItem(item, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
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

    public void setIsCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
