package com.dallavan.wallet.mode.response.transfer.address;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable so it can be passed whole between screens; alias starts as "" rather than null.
 */
public final class AddressAlias implements Serializable {
    private String alias = "";

    /**
     * Named defaultFlag because default is a Java keyword; getDefault and setDefault keep that
     * name outward; the JSON name stays "default".
     */
    @SerializedName("default")
    private boolean defaultFlag;

    public final String getAlias() {
        return alias;
    }

    public final boolean getDefault() {
        return defaultFlag;
    }

    public final void setAlias(String alias) {
        this.alias = alias;
    }

    public final void setDefault(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }
}
