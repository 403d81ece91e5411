/*
 * Holds a gas limit and a min/max range, all as strings starting at "0", so an unset instance
 * reports "0" for each rather than null.
 */
package com.dallavan.wallet.mode.response.transfer.atom;

public final class GasInfo {
    private String gas_limit = "0";
    private String gas_min = "0";
    /**
     * The strings are never parsed, so nothing checks that gas_min is at or below gas_max.
     */
    private String gas_max = "0";

    public final String getGas_limit() {
        return this.gas_limit;
    }

    public final String getGas_max() {
        return this.gas_max;
    }

    public final String getGas_min() {
        return this.gas_min;
    }

    public final void setGas_limit(String gas_limit) {
        this.gas_limit = gas_limit;
    }

    public final void setGas_max(String gas_max) {
        this.gas_max = gas_max;
    }

    public final void setGas_min(String gas_min) {
        this.gas_min = gas_min;
    }
}
