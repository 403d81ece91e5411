/*
 * Reserves a fixed-height divider below every item except the last, with optional dividers above
 * the first item and below the last, and paints them in one colour. onDraw asks getItemOffsets
 * again for each visible child, so the painted strips always match the reserved space.
 */
package com.dallavan.wallet.base.widget.recyclerview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider lines of one colour and height between the items of a vertical list; optionally also
 * above the first item and below the last.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;
    private final boolean drawFirst;
    private final boolean drawLast;

    public LinearItemDecoration(int color, int height) {
        this(color, height, false, false);
    }

    public LinearItemDecoration(int color, int height, boolean drawFirst, boolean drawLast) {
        paint.setColor(color);
        this.height = height;
        this.drawFirst = drawFirst;
        this.drawLast = drawLast;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // For a view no longer bound to the adapter this is RecyclerView.NO_POSITION (-1). That
        // value counts as "not last", so it still gets a bottom divider.
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        outRect.top = position == 0 && drawFirst ? height : 0;
        // For example, with 3 items and drawLast false, positions 0 and 1 get height below them
        // and position 2 gets 0. With drawFirst true, position 0 also gets height above it.
        outRect.bottom = position < count - 1 || drawLast ? height : 0;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            getItemOffsets(offsets, child, parent, state);
            // Dividers span only the child's own left and right, not any padding of the list.
            int left = child.getLeft();
            int right = child.getRight();
            if (offsets.top > 0) {
                c.drawRect(left, child.getTop() - offsets.top, right, child.getTop(), paint);
            }
            if (offsets.bottom > 0) {
                c.drawRect(left, child.getBottom(), right, child.getBottom() + offsets.bottom, paint);
            }
        }
    }
}
