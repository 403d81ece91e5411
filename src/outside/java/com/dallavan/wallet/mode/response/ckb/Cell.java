/*
 * Holds one cell record as plain string fields with getters and setters and no logic. The
 * numeric-looking fields (confirmations, index and value) are kept as strings that start at "0",
 * and the others start empty, so no getter on a fresh instance returns null.
 */
package com.dallavan.wallet.mode.response.ckb;

public final class Cell {
    private String address = "";
    private String confirmations = "0";
    private String index = "0";
    private String tx_id = "";
    private String value = "0";

    public final String getAddress() {
        return this.address;
    }

    public final String getConfirmations() {
        return this.confirmations;
    }

    public final String getIndex() {
        return this.index;
    }

    public final String getTx_id() {
        return this.tx_id;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final void setConfirmations(String confirmations) {
        this.confirmations = confirmations;
    }

    public final void setIndex(String index) {
        this.index = index;
    }

    public final void setTx_id(String tx_id) {
        this.tx_id = tx_id;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
