/*
 * Holds seven balance figures as strings, each starting at "0", so the getter for a figure that
 * was never set returns "0" rather than null. Every accessor is final and only reads or writes its
 * field. No figure is parsed or checked, so any string, including null, can be stored.
 */
package com.dallavan.wallet.mode.response.transfer;

public final class MemoBalance {
    /**
     * Amounts are kept as text, so callers must parse them before doing arithmetic. A setter given
     * null replaces the "0" default with null.
     */
    private String available = "0";
    private String locked = "0";
    private String not_recovered = "0";
    private String share = "0";
    private String locked_warehouse = "0";
    private String pending_order = "0";
    private String bancor_pending = "0";

    /**
     * Getter and setter names keep the fields' underscores, as in getBancor_pending for
     * bancor_pending.
     */
    public final String getAvailable() {
        return this.available;
    }

    public final String getBancor_pending() {
        return this.bancor_pending;
    }

    public final String getLocked() {
        return this.locked;
    }

    public final String getLocked_warehouse() {
        return this.locked_warehouse;
    }

    public final String getNot_recovered() {
        return this.not_recovered;
    }

    public final String getPending_order() {
        return this.pending_order;
    }

    public final String getShare() {
        return this.share;
    }

    public final void setAvailable(String available) {
        this.available = available;
    }

    public final void setBancor_pending(String bancor_pending) {
        this.bancor_pending = bancor_pending;
    }

    public final void setLocked(String locked) {
        this.locked = locked;
    }

    public final void setLocked_warehouse(String locked_warehouse) {
        this.locked_warehouse = locked_warehouse;
    }

    public final void setNot_recovered(String not_recovered) {
        this.not_recovered = not_recovered;
    }

    public final void setPending_order(String pending_order) {
        this.pending_order = pending_order;
    }

    public final void setShare(String share) {
        this.share = share;
    }
}
