/*
 * Plain holder for an integer decimal count and three text values (gas limit, gas price and
 * nonce), each read and written through a paired getter and setter that does no checking.
 */
package com.dallavan.wallet.mode.response.ont;

public final class GasInfo {
    private int decimal;
    /**
     * The three string fields start as "0" rather than null, so a reader gets "0" until a setter
     * runs; a setter given null stores null.
     */
    private String gas_limit = "0";
    private String gas_price = "0";
    private String nonce = "0";

    public final int getDecimal() {
        return this.decimal;
    }

    public final String getGas_limit() {
        return this.gas_limit;
    }

    public final String getGas_price() {
        return this.gas_price;
    }

    public final String getNonce() {
        return this.nonce;
    }

    public final void setDecimal(int decimal) {
        this.decimal = decimal;
    }

    public final void setGas_limit(String gasLimit) {
        this.gas_limit = gasLimit;
    }

    public final void setGas_price(String gasPrice) {
        this.gas_price = gasPrice;
    }

    public final void setNonce(String nonce) {
        this.nonce = nonce;
    }
}
