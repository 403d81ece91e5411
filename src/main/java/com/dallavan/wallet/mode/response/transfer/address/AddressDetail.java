/*
 * Holds an address's default alias and two flags, with plain getters and setters and no
 * validation.
 */
package com.dallavan.wallet.mode.response.transfer.address;

public final class AddressDetail {
    private String default_alias = "";

    /**
     * Both flags read false until set, and default_alias starts as an empty string rather than
     * null.
     */
    private boolean active;
    private boolean memo_required;

    public final boolean getActive() {
        return active;
    }

    public final String getDefault_alias() {
        return default_alias;
    }

    public final boolean getMemo_required() {
        return memo_required;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void setDefault_alias(String default_alias) {
        this.default_alias = default_alias;
    }

    public final void setMemo_required(boolean memo_required) {
        this.memo_required = memo_required;
    }
}
