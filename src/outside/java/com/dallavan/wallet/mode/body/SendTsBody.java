/*
 * Carries one tx_hex string, given at construction and replaceable by its setter; nothing here
 * validates or decodes it.
 */
package com.dallavan.wallet.mode.body;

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
