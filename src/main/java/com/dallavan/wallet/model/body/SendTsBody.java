/*
 * Wraps a single tx_hex string given at construction, which the setter can replace later.
 */
package com.dallavan.wallet.model.body;

public class SendTsBody {
    private String tx_hex;

    public SendTsBody(String tx_hex) {
        this.tx_hex = tx_hex;
    }

    public String getTx_hex() {
        return tx_hex;
    }

    public void setTx_hex(String tx_hex) {
        this.tx_hex = tx_hex;
    }
}
