/*
 * Reports one coin type with two flags, status and enable_transfer; both booleans default to
 * false, so an object whose flags were never set reports both as false.
 */
package com.dallavan.wallet.model.response.transaction;

public class ChainStatusData2 {

    private String coin_type;
    private boolean enable_transfer;
    private boolean status;

    public String getCoin_type() {
        return coin_type;
    }

    public boolean isEnable_transfer() {
        return enable_transfer;
    }

    public boolean isStatus() {
        return status;
    }

    public void setCoin_type(String coin_type) {
        this.coin_type = coin_type;
    }

    public void setEnable_transfer(boolean enable_transfer) {
        this.enable_transfer = enable_transfer;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
