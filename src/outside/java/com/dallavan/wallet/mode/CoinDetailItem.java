/*
 * Pairs a coin value with its coin_name as two mutable strings; both stay null until their setters
 * run, since no constructor sets them.
 */
package com.dallavan.wallet.mode;

public class CoinDetailItem {
    private String coin;
    private String coin_name;

    public String getCoin() {
        return coin;
    }

    public String getCoin_name() {
        return coin_name;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setCoin_name(String coin_name) {
        this.coin_name = coin_name;
    }
}
