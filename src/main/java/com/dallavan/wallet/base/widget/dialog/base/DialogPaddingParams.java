/*
 * Holds a window padding as four public fields. The paired setters write both opposite sides at
 * once.
 */
package com.dallavan.wallet.base.widget.dialog.base;

/** Padding of a dialog window, in pixels. */
public class DialogPaddingParams {
    public int left;
    public int top;
    public int right;
    public int bottom;

    /**
     * Reads only left, so after left and right are set to different values directly, right is not
     * reflected.
     */
    public int getHorizontalPadding() {
        return left;
    }

    public void setHorizontalPadding(int padding) {
        left = padding;
        right = padding;
    }

    public int getVerticalPadding() {
        return top;
    }

    public void setVerticalPadding(int padding) {
        top = padding;
        bottom = padding;
    }
}
