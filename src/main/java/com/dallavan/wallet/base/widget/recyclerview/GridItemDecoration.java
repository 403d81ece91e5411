/*
 * Reserves the same horizontal and vertical gap on both sides of every grid cell and paints those
 * gaps in one colour under the children. getItemOffsets makes the room and onDraw fills it with
 * four strips around each visible child.
 */
package com.dallavan.wallet.base.widget.recyclerview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Gaps of one colour around the cells of a grid: horizontal gap, vertical gap (pixels). */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int horizontal;
    private final int vertical;

    public GridItemDecoration(String color, int horizontal, int vertical) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, so a bad
        // colour fails here at construction.
        paint.setColor(Color.parseColor(color));
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Every cell gets the gap on both sides, so neighbours end up twice the value apart. With
        // horizontal 4, columns are 8 px apart, while the outer edges get 4 px.
        outRect.set(horizontal, vertical, horizontal, vertical);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The top and bottom strips are widened by horizontal to cover the corners. The side
            // strips below span only the child's height, so no corner is painted twice.
            c.drawRect(child.getLeft() - horizontal, child.getTop() - vertical, child.getRight() + horizontal, child.getTop(), paint);
            c.drawRect(child.getLeft() - horizontal, child.getBottom(), child.getRight() + horizontal, child.getBottom() + vertical, paint);
            c.drawRect(child.getLeft() - horizontal, child.getTop(), child.getLeft(), child.getBottom(), paint);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + horizontal, child.getBottom(), paint);
        }
    }
}
