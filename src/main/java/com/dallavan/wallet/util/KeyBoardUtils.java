/*
 * Each public method returns without doing anything on a null context, view or activity. Both
 * closeKeyboard and the activity overload end in the context-and-view hide, which works through
 * the view's window token.
 */
package com.dallavan.wallet.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyBoardUtils {

    public static void showSoftKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // The input method only shows for a focused view, so focus comes first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Any view attached to the same window carries the right token; flag 0 hides however
            // the keyboard was opened.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void closeKeyboard(View view, Context context) {
        hideSoftKeyboard(context, view);
    }

    /**
     * Hides the keyboard of whatever view has the focus in the activity.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view still holds the activity window's token.
        hideSoftKeyboard(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }
}
