package com.dallavan.wallet.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Looks at the app's own tasks.
 */
public class ActivityStackUtil {

    /**
     * Whether a task of the app has the activity at its root or on top.
     */
    public static boolean isActivityInStack(Context context, Class<? extends Activity> activityClass) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        ComponentName target = new ComponentName(context, activityClass);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(10);
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (target.equals(task.baseActivity) || target.equals(task.topActivity)) {
                return true;
            }
        }
        return false;
    }
}
