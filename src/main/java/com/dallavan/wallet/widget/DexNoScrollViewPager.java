/*
 * A ViewPager whose swiping is switched by canScroll, which starts false. While it is false, both
 * touch handlers return false, so the pager neither intercepts nor consumes touches and they stay
 * with its children or parent.
 */
package com.dallavan.wallet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class DexNoScrollViewPager extends ViewPager {
    /**
     * 是否可以滚动
     */
    public boolean canScroll = false;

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
     * Takes effect from the next touch event.
     */
    public void setIsCanScroll(boolean isCanScroll) {
        canScroll = isCanScroll;
    }
}
