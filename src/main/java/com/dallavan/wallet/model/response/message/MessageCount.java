/*
 * Holds three message counts, system, total and tx, as Strings with plain getters and setters;
 * nothing here parses or checks them, so callers must convert them themselves.
 */
package com.dallavan.wallet.model.response.message;

public class MessageCount {

    private String system;
    private String total;
    private String tx;

    public String getSystem() {
        return system;
    }

    public String getTotal() {
        return total;
    }

    public String getTx() {
        return tx;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setTx(String tx) {
        this.tx = tx;
    }
}
