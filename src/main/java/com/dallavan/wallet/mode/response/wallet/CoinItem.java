/*
 * Pairs a coin name with an amount kept as text, both changeable through setters.
 */
package com.dallavan.wallet.mode.response.wallet;

public class CoinItem {
    private String coin;
    /**
     * The only constructor overwrites this "0" default, so passing null leaves amount null.
     */
    private String amount = "0";

    public CoinItem(String coin, String amount) {
        this.coin = coin;
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public String getCoin() {
        return coin;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }
}
