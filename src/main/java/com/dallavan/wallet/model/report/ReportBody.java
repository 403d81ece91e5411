/*
 * Gathers push_id, channel, lang, app_key, user_id and a DeviceInfo into one object. Gson takes
 * each JSON key from the annotation or, where there is none, from the field name.
 */
package com.dallavan.wallet.model.report;

import com.google.gson.annotations.SerializedName;

public class ReportBody {
    /**
     * SerializedName fixes the JSON key, so the Java name can change without changing the output.
     */
    @SerializedName(value = "push_id")
    private String pushId;
    private String channel;
    /**
     * lang and appKey are final and have no accessors. They are set once in the constructor and
     * after that can be reached only through reflection, such as Gson's.
     */
    private final String lang;
    @SerializedName(value = "app_key")
    private final String appKey;
    @SerializedName(value = "user_id")
    private String userId;
    private DeviceInfo info;

    public ReportBody(String pushId, String channel, String lang, String appKey, String userId, DeviceInfo info) {
        this.pushId = pushId;
        this.channel = channel;
        this.lang = lang;
        this.appKey = appKey;
        this.userId = userId;
        this.info = info;
    }

    public String getChannel() {
        return channel;
    }

    public DeviceInfo getInfo() {
        return info;
    }

    public String getPushId() {
        return pushId;
    }

    public String getUserId() {
        return userId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setInfo(DeviceInfo info) {
        this.info = info;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
