/*
 * Holds a gas limit as a string and gas bounds as ints, with getters and setters.
 */
package com.dallavan.wallet.mode.response.transfer;

public class GasPriceData {
    /**
     * The fields are public, so code can change them directly without the setters. gas_limit
     * defaults to null and the ints default to 0.
     */
    public String gas_limit;
    public int gas_max;
    public int gas_min;

    public String getGas_limit() {
        return gas_limit;
    }

    public int getGas_max() {
        return gas_max;
    }

    public int getGas_min() {
        return gas_min;
    }

    public void setGas_limit(String gas_limit) {
        this.gas_limit = gas_limit;
    }

    public void setGas_max(int gas_max) {
        this.gas_max = gas_max;
    }

    public void setGas_min(int gas_min) {
        this.gas_min = gas_min;
    }
}
