/*
 * Holds three message counts as strings: system, tx and total. The fields start null, and nothing
 * checks that total agrees with the other two.
 */
package com.dallavan.wallet.mode.response.message;

public class MessageCount {
    private String system;
    private String total;
    private String tx;

    public String getSystem() {
        return this.system;
    }

    public String getTotal() {
        return this.total;
    }

    public String getTx() {
        return this.tx;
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
