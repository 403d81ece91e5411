/*
 * Holds gas figures as Strings: fast, slow, min, a gas price and a gas limit, each with a getter
 * and a setter.
 */
package com.dallavan.wallet.mode.response.wallet.coinmanage;

public class EthGasInfo {

    /**
     * The values stay Strings and are never parsed or compared here. Nothing ensures that gas_slow
     * is below gas_fast or that gas_min is the least, and callers convert them before arithmetic.
     */
    private String gas_fast;
    private String gas_limit;
    private String gas_min;
    private String gas_price;
    private String gas_slow;

    public String getGas_fast() {
        return gas_fast;
    }

    public String getGas_limit() {
        return gas_limit;
    }

    public String getGas_min() {
        return gas_min;
    }

    public String getGas_price() {
        return gas_price;
    }

    public String getGas_slow() {
        return gas_slow;
    }

    public void setGas_fast(String gas_fast) {
        this.gas_fast = gas_fast;
    }

    public void setGas_limit(String gas_limit) {
        this.gas_limit = gas_limit;
    }

    public void setGas_min(String gas_min) {
        this.gas_min = gas_min;
    }

    public void setGas_price(String gas_price) {
        this.gas_price = gas_price;
    }

    public void setGas_slow(String gas_slow) {
        this.gas_slow = gas_slow;
    }
}
