package com.dallavan.wallet.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Tells whether a screen can still take UI work (an async result arriving after it closed must
 * be dropped).
 */
public class CheckLifecycleUtil {

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isAlive(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isDetached()
                && !fragment.isRemoving() && isAlive(fragment.getActivity());
    }
}
