/*
 * Reports device details: a device id that persists across calls, plus the OS name, release,
 * model, device, brand and real screen size.
 */
package com.dallavan.wallet.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.UUID;

public class DeviceUtil {

    public static String getDeviceId() {
        Context context = AppModule.provideContext();
        // A saved id wins. On the first call, ANDROID_ID is read and replaced with a random UUID
        // if it is empty or all zeros, then stored under "deviceId" so later calls return the same
        // value.
        String deviceId = MMKVUtil.getString2("deviceId", "");
        if (!TextUtil.isEmpty(deviceId)) {
            return deviceId;
        }
        String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtil.isEmpty(androidId) || "0000000000000000".equals(androidId)) {
            androidId = UUID.randomUUID().toString();
        }
        if (!TextUtil.isEmpty(androidId)) {
            MMKVUtil.saveString("deviceId", androidId);
        }
        return androidId;
    }

    public static String getOsType() {
        return "android";
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemDevice() {
        return Build.DEVICE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND; //手机品牌
    }

    public static String getRealResolution(Activity mContext) {
        WindowManager wm = mContext.getWindow().getWindowManager();

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);

        // getRealMetrics measures the full display, and the height comes first, as in "2400*1080".
        return metrics.heightPixels + "*" + metrics.widthPixels;
    }

}
