/*
 * Merges the balance response and the ALGO network-arguments response into one JsonObject with
 * balance, base_reserve and fee keys, which ALGOTransferActivity reads in getNetData.
 */
package com.dallavan.wallet.main.wallet.transfer.algo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.mode.response.transfer.algo.AlgoArgs;

import io.reactivex.functions.BiFunction;

public final class BalanceFeeZipper implements BiFunction<HttpResult<JsonObject>, HttpResult<AlgoArgs>, JsonObject> {
    /**
     * Package-private, so only code in this package can create it.
     */
    BalanceFeeZipper() {
    }

    @Override
    public JsonObject apply(HttpResult<JsonObject> t1, HttpResult<AlgoArgs> t2) {
        // A non-zero code from either response throws with both messages joined, which fails the
        // zipped stream.
        if (t1.getCode() != 0 || t2.getCode() != 0) {
            throw new IllegalArgumentException(t1.getMessage() + " & " + t2.getMessage());
        } else {
            JsonElement balanceElement = t1.getData().get("balance");
            String balance = balanceElement == null ? null : balanceElement.getAsString();
            // Missing balance or reserve keys fall back to "0" and "0.1", the same as the
            // activity's field defaults.
            if (balance == null) {
                balance = "0";
            }
            JsonElement reserveElement = t1.getData().get("base_reserve");
            String reserve = reserveElement == null ? null : reserveElement.getAsString();
            if (reserve == null) {
                reserve = "0.1";
            }
            final long fee = t2.getData().getSuggested_txn_fee();
            final JsonObject data = new JsonObject();
            data.addProperty("balance", balance);
            data.addProperty("base_reserve", reserve);
            // The fee is stored as a number; the activity reads it back with getAsString.
            data.addProperty("fee", fee);
            return data;
        }
    }
}
