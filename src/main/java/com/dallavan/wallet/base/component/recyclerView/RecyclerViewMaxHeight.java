/*
 * A RecyclerView whose height is capped at maxHeight, read from the maxListHeight attribute with a
 * 102dp fallback; the list can be shorter when its rows need less space.
 */
package com.dallavan.wallet.base.component.recyclerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.util.ScreenUtil;

/**
 * 最大高度可限制的RecyclerView
 */
public class RecyclerViewMaxHeight extends RecyclerView {
    public int maxHeight;

    public RecyclerViewMaxHeight(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewMaxHeight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor maxHeight stays 0, so onMeasure leaves the height spec unchanged.
        if (isInEditMode()) return;
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.M1);
            // It falls back to 102dp when the attribute is absent, as it does when attrs is null.
            maxHeight = a.getDimensionPixelSize(R.styleable.M1_maxListHeight, ScreenUtil.dp2px(102));
            a.recycle();
        } else {
            maxHeight = ScreenUtil.dp2px(102);
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        int hSpec = heightSpec;
        if (maxHeight > 0) {
            // The parent's height spec is replaced outright rather than combined, so the cap holds
            // even under an EXACTLY spec; a value of 0 or less turns the cap off.
            hSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, hSpec);
    }
}
