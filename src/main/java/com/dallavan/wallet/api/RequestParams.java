package com.dallavan.wallet.api;

import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem;
import com.google.gson.JsonObject;

/**
 * Request bodies built from app objects.
 */
public final class RequestParams {

    private RequestParams() {
    }

    /** Names the token to switch on or off: its chain type, contract address and symbol. */
    public static JsonObject buildToggleParams(TokenItem tokenItem) {
        JsonObject params = new JsonObject();
        params.addProperty("type", tokenItem.getType());
        params.addProperty("address", tokenItem.getAddress());
        params.addProperty("symbol", tokenItem.getSymbol());
        return params;
    }
}
