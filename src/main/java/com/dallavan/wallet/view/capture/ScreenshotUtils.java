package com.dallavan.wallet.view.capture;

import android.graphics.Bitmap;
import android.view.View;

import com.dallavan.wallet.util.BitmapUtil;

/**
 * Pictures of views that are not on screen, such as a share card inflated only to be saved.
 */
public final class ScreenshotUtils {
    private ScreenshotUtils() {
    }

    /**
     * Measures the view at its own wrap-content size, lays it out there and draws it into a bitmap
     * of that size.
     */
    public static Bitmap capture(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return BitmapUtil.INSTANCE.getViewBitmap(view);
    }
}
