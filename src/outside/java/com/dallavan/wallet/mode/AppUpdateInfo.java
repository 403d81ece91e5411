/*
 * Holds one update record: the version and build, the download URL, a description, the platform
 * and how strongly the update is pressed. All are strings that stay null until set, and nothing
 * here checks or compares values.
 */
package com.dallavan.wallet.mode;

import java.io.Serializable;

/**
 * Implements Serializable, so an instance and its six String fields can be written with standard
 * Java serialization; the static constants are not part of that state.
 */
public class AppUpdateInfo implements Serializable {
    private String upgrade_version;
    private String download_url;
    private String upgrade_desc;
    private String platform;
    private String upgrade_build;
    /**
     * One of FORCE, NOTICE or NONE.
     */
    private String upgrade_level;
    /**
     * Compare upgrade_level against these with equals, since they are lowercase literals and the
     * setter stores any string unchanged, including ones outside this set.
     */
    public static final String FORCE = "force";
    public static final String NOTICE = "notice";
    public static final String NONE = "none";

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
