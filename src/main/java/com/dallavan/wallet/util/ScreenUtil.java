/*
 * Converts between dp, sp and pixels and reports screen and system bar sizes, all read from the
 * display metrics of AppModule.provideResources on each call, so results follow the current
 * density and font scale.
 */
package com.dallavan.wallet.util;

import android.util.DisplayMetrics;

public class ScreenUtil {

    /**
     * Adding 0.5 before the int cast rounds to nearest: 10dp at density 2.75 is 27.5 + 0.5 = 28px.
     */
    public static int dp2px(float dpValue) {
        float scale = AppModule.provideResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Adds the same 0.5 but keeps the fraction, so 10dp at density 2.6 gives 26.5 rather than a
     * rounded 27.
     */
    public static float dp2pxF(float dpValue) {
        float scale = AppModule.provideResources().getDisplayMetrics().density;
        return dpValue * scale + 0.5f;
    }

    public static int px2dp(float pxValue) {
        float scale = AppModule.provideResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Rounds twice, once to pixels and once back to dp, so the result can differ by one from
     * spValue times the ratio of scaledDensity to density.
     */
    public static int sp2dp(float spValue) {
        return px2dp(sp2px(spValue));
    }

    /**
     * Uses scaledDensity, which includes the user's font size setting, rather than density.
     */
    public static int sp2px(float spValue) {
        float fontScale = AppModule.provideResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int px2sp(float pxValue) {
        float fontScale = AppModule.provideResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int getScreenWidth() {
        DisplayMetrics dm = AppModule.provideResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = AppModule.provideResources().getDisplayMetrics();
        return dm.heightPixels;

    }

    public static int getSafeActionBarHeight() {
        return getSafeStatusBarHeight() + getTitleHeight();
    }

    /**
     * Falls back to 34dp when the system status_bar_height dimension is missing or reports 0, so
     * layouts never get a zero inset.
     */
    public static int getSafeStatusBarHeight() {
        int result = getStatusBarHeight();
        if (result <= 0) {
            return dp2px(34);
        }
        return result;
    }

    public static int getStatusBarHeight() {
        int result = 0;
        int resourceId = AppModule.provideResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = AppModule.provideResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private static int getTitleHeight() {
        return dp2px(40f);
    }

}
