/*
 * Holds one address string with two flags, memo_required and used.
 */
package com.dallavan.wallet.mode.response.transfer.address;

public final class LinkAddressData {
    /**
     * Both flags read false until set, and address starts empty, so getAddress returns null only
     * if setAddress was given null.
     */
    private boolean memo_required;
    private boolean used;

    private String address = "";

    public final String getAddress() {
        return address;
    }

    public final boolean getMemo_required() {
        return memo_required;
    }

    public final boolean getUsed() {
        return used;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final void setMemo_required(boolean memo_required) {
        this.memo_required = memo_required;
    }

    public final void setUsed(boolean used) {
        this.used = used;
    }
}
