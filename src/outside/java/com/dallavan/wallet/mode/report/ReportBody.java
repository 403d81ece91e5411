/*
 * Collects push and device details into one report body whose keys, when written by Gson, follow
 * the field names except where @SerializedName overrides them.
 */
package com.dallavan.wallet.mode.report;

import com.google.gson.annotations.SerializedName;

public class ReportBody {
    /**
     * Gson writes and reads these three fields under push_id, app_key and user_id instead of their
     * camelCase names; channel, lang and info keep their own names as keys.
     */
    @SerializedName("push_id")
    private String pushId;
    private String channel;
    private String lang;
    @SerializedName("app_key")
    private String appKey;
    @SerializedName("user_id")
    private String userId;
    private DeviceInfo info;

    /**
     * lang and appKey are set only here, since the class has no getters or setters for them.
     */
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
