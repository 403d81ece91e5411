/*
 * Holds a single gas limit as a string, null until set, with no parsing or validation.
 */
package com.dallavan.wallet.model.response.wallet.coinmanage;

public class EthTokenGasAmountInfo {
    private String gas_limit;

    public String getGas_limit() {
        return gas_limit;
    }

    public void setGas_limit(String gas_limit) {
        this.gas_limit = gas_limit;
    }
}
