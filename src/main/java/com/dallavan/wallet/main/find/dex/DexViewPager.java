/*
 * ViewPager whose touch handling is gated on canScroll: when it is false both hooks return false
 * without delegating, and Intrinsics.checkParameterIsNotNull throws if a null event arrives.
 */
package com.dallavan.wallet.main.find.dex;

import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

public final class DexViewPager extends ViewPager {

    private boolean canScroll;

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        Intrinsics.checkParameterIsNotNull(ev, "ev");
        // With canScroll false the event never reaches ViewPager, so swipes do not page.
        return !canScroll ? false : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        Intrinsics.checkParameterIsNotNull(ev, "ev");
        return !canScroll ? false : super.onTouchEvent(ev);
    }

    protected DexViewPager() {
        super(null);
    }
}
