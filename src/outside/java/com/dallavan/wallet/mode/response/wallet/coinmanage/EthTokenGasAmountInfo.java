/*
 * Carries a single gas_limit value as a String, which is null until setGas_limit is called.
 */
package com.dallavan.wallet.mode.response.wallet.coinmanage;

public class EthTokenGasAmountInfo {

    private String gas_limit;

    public String getGas_limit() {
        return gas_limit;
    }

    public void setGas_limit(String gas_limit) {
        this.gas_limit = gas_limit;
    }
}
