package com.dallavan.wallet.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * The app's own package facts, and which of its activities are open.
 */
public class PackageUtil {

    public static String getPackageName() {
        return AppModule.provideContext().getPackageName();
    }

    private static PackageInfo getPackageInfo() {
        Context context = AppModule.provideContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The version code as text, "0" when unknown. */
    public static String getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? "0" : String.valueOf(info.getLongVersionCode());
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppName() {
        Context context = AppModule.provideContext();
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /** Whether an activity of the class is the top one of one of the app's tasks. */
    public static boolean isTopActivityExist(Context context, Class<?> cls) {
        for (ActivityManager.AppTask task : getAppTasks(context)) {
            ComponentName top = task.getTaskInfo().topActivity;
            if (top != null && cls.getName().equals(top.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Whether an activity of the class is the base or the top of one of the app's tasks. */
    public static boolean isActivityExist(Context context, Class<?> cls) {
        for (ActivityManager.AppTask task : getAppTasks(context)) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if ((info.baseActivity != null && cls.getName().equals(info.baseActivity.getClassName()))
                    || (info.topActivity != null && cls.getName().equals(info.topActivity.getClassName()))) {
                return true;
            }
        }
        return false;
    }

    private static List<ActivityManager.AppTask> getAppTasks(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am == null ? java.util.Collections.emptyList() : am.getAppTasks();
    }
}
