/*
 * Pairs a coin string with a coin_name string; both stay null until they are set.
 */
package com.dallavan.wallet.model;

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
