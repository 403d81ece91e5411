/*
 * Mutable pair of a name and a display_close text value; both start null and are returned exactly
 * as stored.
 */
package com.dallavan.wallet.mode.response.rate;

public class CurrencyItem {
    private String display_close;
    private String name;

    public String getDisplay_close() {
        return this.display_close;
    }

    public String getName() {
        return this.name;
    }

    public void setDisplay_close(String displayClose) {
        this.display_close = displayClose;
    }

    public void setName(String name) {
        this.name = name;
    }
}
