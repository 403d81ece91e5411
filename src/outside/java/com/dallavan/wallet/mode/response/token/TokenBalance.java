/*
 * Holds four token balance figures as strings, each starting at "0", so a getter returns "0"
 * rather than null when no value has been assigned. Each setter passes the incoming value to f_2.e
 * with the label "<set-?>" before storing it, and the getters return the stored string unchanged.
 */
package com.dallavan.wallet.mode.response.token;

import u9.f_2;

public final class TokenBalance {
    /**
     * Amounts are kept as text, so this class does no numeric parsing or rounding.
     */
    private String available = "0";
    private String locked_warehouse = "0";
    private String pending_order = "0";
    private String bancor_pending = "0";

    public final String getAvailable() {
        return available;
    }

    public final String getBancor_pending() {
        return bancor_pending;
    }

    public final String getLocked_warehouse() {
        return locked_warehouse;
    }

    public final String getPending_order() {
        return pending_order;
    }

    public final void setAvailable(String available) {
        f_2.e(available, "<set-?>");
        this.available = available;
    }

    public final void setBancor_pending(String bancor_pending) {
        f_2.e(bancor_pending, "<set-?>");
        this.bancor_pending = bancor_pending;
    }

    public final void setLocked_warehouse(String locked_warehouse) {
        f_2.e(locked_warehouse, "<set-?>");
        this.locked_warehouse = locked_warehouse;
    }

    public final void setPending_order(String pending_order) {
        f_2.e(pending_order, "<set-?>");
        this.pending_order = pending_order;
    }
}
