/*
 * A NestedScrollView that caps its own height at a maximum set in XML. The value is read once in
 * the constructor from the MaxHNestScrollView styleable. onMeasure shrinks the height spec to that
 * value only when the parent offers more, and it keeps the parent's measure mode.
 */
package com.dallavan.wallet.main.wallet.transfer.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.dallavan.wallet.R;

import u9.Intrinsics;

import x7.Logger;

public final class MaxHNestScrollView extends NestedScrollView {
    private final String tag;
    /**
     * Height cap in pixels. It is 0 when the attribute is absent, which turns the cap off.
     */
    private int maxHeight;

    public MaxHNestScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHNestScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.e(context, "context");
        this.tag ="MaxHLinearLayout";
        initAttributes(context, attrs, defStyleAttr,0);
    }

    private final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.MaxHNestScrollView);
        Intrinsics.d(typedArray, "context.obtainStyledAttributes(attrs,R.styleable.MaxHNestScrollView)");
            // Index 0 is the first attribute of the styleable. A missing value defaults to 0
            // pixels.
            maxHeight = typedArray.getDimensionPixelSize(0,0);
        Logger.d(tag, Intrinsics.stringPlus("maxH= ", maxHeight));
            typedArray.recycle();
        }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        Logger.d(tag, Intrinsics.stringPlus("maxH= ", maxHeight));
        // Example: with maxHeight 600 px, a parent offering 1000 px becomes a 600 px spec. A
        // parent offering 400 px keeps its own spec, and a cap below 1 leaves measuring unchanged.
        if(maxHeight >=1 && maxHeight < parentHeightSize){
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            // The mode is kept, so an EXACTLY spec becomes exactly the cap and an AT_MOST spec
            // stays an upper bound.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,heightMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
