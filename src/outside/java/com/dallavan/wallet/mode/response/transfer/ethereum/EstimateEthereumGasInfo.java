/*
 * Holds one gas limit string, "0" until set, so by default the getter returns "0" rather than
 * null.
 */
package com.dallavan.wallet.mode.response.transfer.ethereum;

public final class EstimateEthereumGasInfo {
    private String gas_limit = "0";

    public final String getGas_limit() {
        return this.gas_limit;
    }

    public final void setGas_limit(String gas_limit) {
        this.gas_limit = gas_limit;
    }
}
