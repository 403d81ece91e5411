/*
 * Pairs a currency name with a display_close string and can be serialized; both values stay null
 * until set, and no formatting or parsing happens here.
 */
package com.dallavan.wallet.model.response.rate;

import java.io.Serializable;

public class CurrencyItem implements Serializable {

    private String display_close;
    private String name;

    public String getDisplay_close() {
        return display_close;
    }

    public String getName() {
        return name;
    }

    public void setDisplay_close(String display_close) {
        this.display_close = display_close;
    }

    public void setName(String name) {
        this.name = name;
    }
}
