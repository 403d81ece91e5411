/*
 * Combines a balance response and a gas-info response into one JSON object with the keys balance,
 * gas_price and gas_limit. A missing field falls back to "0", "0" and "50", the same defaults that
 * ZILTransferActivity gives its fields.
 */
package com.dallavan.wallet.main.wallet.transfer.zil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dallavan.wallet.base.http.HttpResult;

import s8.ZipFunction;

// Merges the balance response and the gas response into one object, falling back to defaults for missing values.
public final class ZILBalanceFeeCombiner implements ZipFunction<HttpResult<JsonObject>, HttpResult<JsonObject>, JsonObject> {

    ZILBalanceFeeCombiner() {
    }

    @Override
    public JsonObject apply(HttpResult<JsonObject> t1, HttpResult<JsonObject> t2) {
        // If either response has a nonzero code, this throws before any data is read. The message
        // joins both messages, for example "ok & timeout", so the observer's onError sees both
        // sides.
        if (t1.getCode() != 0 || t2.getCode() != 0) {
            throw new IllegalArgumentException(t1.getMessage() + " & " + t2.getMessage());
        }
        JsonElement jsonElement = t1.getData().get("balance");
        String str = "0";
        if (jsonElement != null) {
            String asString = jsonElement.getAsString();
            if (asString != null) {
                str = asString;
            }
        }

        JsonElement jsonElement2 = t2.getData().get("gas_price");
        String str2 = "0";
        if (jsonElement2 != null) {
            String asString2 = jsonElement2.getAsString();
            if (asString2 != null) {
                str2 = asString2;
            }
        }
        JsonElement jsonElement3 = t2.getData().get("gas_limit");
        // Unlike the other two fields, gas_limit falls back to "50", not "0". This keeps the fee
        // product in getFeeValue nonzero once a gas price is known.
        String str3 = "50";
        if (jsonElement3 != null) {
            String asString3 = jsonElement3.getAsString();
            if (asString3 != null) {
                str3 = asString3;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("balance", str);
        result.addProperty("gas_price", str2);
        result.addProperty("gas_limit", str3);
        return result;
    }
}
