/*
 * Reads and writes the target view's layout-params width through a trueWidth getter and setter,
 * and requests layout after each write so the new width takes effect. @Keep stops code shrinking
 * from removing or renaming them.
 */
package com.dallavan.wallet.widget;

import android.view.View;

import androidx.annotation.Keep;

@Keep
public class ViewWrapper {
    private final View mTarget;

    public ViewWrapper(View target) {
        mTarget = target;

    }

    public int getTrueWidth() {
        return mTarget.getLayoutParams().width;
    }

    public void setTrueWidth(int width) {
        mTarget.getLayoutParams().width = width;
        mTarget.requestLayout();
    }

}
