/*
 * Holds a balance in two string forms, balance and balance_show, both starting at "0". Neither is
 * derived from the other, so callers must set each one.
 */
package com.dallavan.wallet.mode.response.transfer;

public final class CoinBalance {
    private String balance = "0";
    private String balance_show = "0";

    public final String getBalance() {
        return this.balance;
    }

    public final String getBalance_show() {
        return this.balance_show;
    }

    public final void setBalance(String balance) {
        this.balance = balance;
    }

    public final void setBalance_show(String balance_show) {
        this.balance_show = balance_show;
    }
}
