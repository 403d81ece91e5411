/*
 * Wraps one long gas limit, which is 0 until setGas_limit is called.
 */
package com.dallavan.wallet.mode.response.transfer;

public class SignGas {
    private long gas_limit;

    public long getGas_limit() {
        return gas_limit;
    }

    public void setGas_limit(long gas_limit) {
        this.gas_limit = gas_limit;
    }
}
