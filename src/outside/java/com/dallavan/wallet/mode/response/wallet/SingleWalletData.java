/*
 * Pairs a raw balance JSON object with one page of transactions. Each transaction is kept as a
 * Gson JsonObject inside BasePageData.
 */
package com.dallavan.wallet.mode.response.wallet;

import com.google.gson.JsonObject;
import com.dallavan.wallet.mode.response.transaction.BasePageData;

public final class SingleWalletData {

    /**
     * Both are untyped JsonObject, so callers read members by key and must handle keys that are
     * absent.
     */
    private JsonObject balance;
    private BasePageData<JsonObject> trans;

    public SingleWalletData(JsonObject balance, BasePageData<JsonObject> trans) {
        this.balance = balance;
        this.trans = trans;
    }

    public final JsonObject getBalance() {
        return balance;
    }

    public final BasePageData<JsonObject> getTrans() {
        return trans;
    }

    public final void setBalance(JsonObject balance) {
        this.balance = balance;
    }

    public final void setTrans(BasePageData<JsonObject> trans) {
        this.trans = trans;
    }
}
