/*
 * Reserves and paints a divider between RecyclerView items. getItemOffsets adds dividerSize pixels
 * of space after each item: to the right when orientation equals RecyclerView.HORIZONTAL, and
 * below for any other value. onDraw then fills that gap with the divider drawable, shrunk by the
 * padding insets. divider and padding must be set before the list draws.
 */
package com.dallavan.wallet.base.component.recyclerView;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemDivider extends RecyclerView.ItemDecoration {
    public int dividerSize;
    public int orientation;
    public Drawable divider;
    public Rect padding;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == RecyclerView.HORIZONTAL) {
            // Space is reserved after every item, the last one included.
            outRect.set(0, 0, dividerSize, 0);
        } else {
            outRect.set(0, 0, 0, dividerSize);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == RecyclerView.HORIZONTAL) {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            int childCount = parent.getChildCount();
            // The loop stops at childCount - 1, so nothing is drawn after the last attached child,
            // and nothing at all with zero or one children.
            for (int i = 0; i < childCount - 1; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider starts just past the child's right margin; e.g. child right 100,
                // rightMargin 4, dividerSize 2 spans 104 to 106 before the padding insets shrink
                // it.
                int left = child.getRight() + params.rightMargin;
                int right = left + dividerSize;
                divider.setBounds(left + padding.left, top + padding.top, right - padding.right, bottom - padding.bottom);
                divider.draw(c);
            }
        } else {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount - 1; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Same as the horizontal case on the vertical axis: the divider starts below the
                // child's bottom margin and spans dividerSize pixels.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + dividerSize;
                divider.setBounds(left + padding.left, top + padding.top, right - padding.right, bottom - padding.bottom);
                divider.draw(c);
            }
        }
    }
}
