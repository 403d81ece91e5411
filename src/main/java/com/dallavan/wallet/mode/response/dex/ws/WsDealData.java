/*
 * Holds one trading pair and its fill price, both as strings.
 */
package com.dallavan.wallet.mode.response.dex.ws;

public final class WsDealData {
    private String trading_pair = "";
    /**
     * Starts as "0" rather than empty, so an unset price still reads as a zero string, while
     * trading_pair starts empty.
     */
    private String fill_price = "0";

    public final String getFill_price() {
        return this.fill_price;
    }

    public final String getTrading_pair() {
        return this.trading_pair;
    }

    public final void setFill_price(String fill_price) {
        this.fill_price = fill_price;
    }

    public final void setTrading_pair(String trading_pair) {
        this.trading_pair = trading_pair;
    }
}
