/*
 * Holds the device details for the device report, read from DeviceUtil for the current device plus
 * a push token, and serialized by Gson with the snake_case keys given by @SerializedName. The
 * constructor is private and the fields are final, so buildDeviceInfo is the way to make one and
 * its values stay as first read.
 */
package com.dallavan.wallet.model.report;

import android.app.Activity;

import com.dallavan.wallet.util.DeviceUtil;
import com.google.gson.annotations.SerializedName;

/**
 * Device details sent under "info" in the device report.
 */
public class DeviceInfo {
    @SerializedName(value = "device_id")
    private final String deviceId;
    @SerializedName(value = "os_type")
    private final String osType;
    @SerializedName(value = "os_version")
    private final String osVersion;
    private final String brand;
    private final String model;
    private final String resolution;
    @SerializedName(value = "device_token")
    private final String deviceToken;

    private DeviceInfo(String deviceId, String osType, String osVersion, String brand, String model,
                       String resolution, String deviceToken) {
        this.deviceId = deviceId;
        this.osType = osType;
        this.osVersion = osVersion;
        this.brand = brand;
        this.model = model;
        this.resolution = resolution;
        this.deviceToken = deviceToken;
    }

    /**
     * Gson leaves null fields out by default, so a null token is mapped to an empty string to keep
     * device_token in the JSON.
     */
    public static DeviceInfo buildDeviceInfo(Activity activity, String deviceToken) {
        return new DeviceInfo(DeviceUtil.getDeviceId(), DeviceUtil.getOsType(), DeviceUtil.getSystemVersion(),
                DeviceUtil.getDeviceBrand(), DeviceUtil.getSystemModel(), DeviceUtil.getRealResolution(activity),
                deviceToken == null ? "" : deviceToken);
    }

    public String getDeviceId() {
        return deviceId;
    }
}
