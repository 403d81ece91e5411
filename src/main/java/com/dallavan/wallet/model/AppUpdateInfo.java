/*
 * Holds one app update description as plain strings with getters and setters, and can be written
 * with Java serialization.
 */
package com.dallavan.wallet.model;

import java.io.Serializable;

public class AppUpdateInfo implements Serializable {
    /**
     * Three named level values. Nothing in this class compares upgrade_level to them, so any
     * string, or null, may be stored.
     */
    public static final String NONE = "none";
    public static final String FORCE = "force";
    public static final String NOTICE = "notice";

    /**
     * The field names carry underscores, and reflection-based JSON mapping such as Gson's default
     * uses them as keys, so renaming a field changes the key it matches.
     */
    private String upgrade_version;
    /**
     * The build is kept as text, so comparing builds needs parsing by the caller.
     */
    private String upgrade_build;
    private String upgrade_level;
    private String platform;
    private String upgrade_desc;
    private String download_url;

    public String getDownload_url() {
        return download_url;
    }

    public String getPlatform() {
        return platform;
    }

    public String getUpgrade_build() {
        return upgrade_build;
    }

    public String getUpgrade_desc() {
        return upgrade_desc;
    }

    public String getUpgrade_level() {
        return upgrade_level;
    }

    public String getUpgrade_version() {
        return upgrade_version;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setUpgrade_build(String upgrade_build) {
        this.upgrade_build = upgrade_build;
    }

    public void setUpgrade_desc(String upgrade_desc) {
        this.upgrade_desc = upgrade_desc;
    }

    public void setUpgrade_level(String upgrade_level) {
        this.upgrade_level = upgrade_level;
    }

    public void setUpgrade_version(String upgrade_version) {
        this.upgrade_version = upgrade_version;
    }
}
