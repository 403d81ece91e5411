package com.walletconnect;

import com.google.gson.JsonObject;
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter;
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem;

/**
 * One transaction row of a token's history: the server's JSON, whether it falls on the same day
 * as the row above (no day header then) and the token it belongs to. Item type 0.
 */
public class TokenTransactionItem implements MultiHolderAdapter.IRecyclerItem {
    public JsonObject json = new JsonObject();
    public boolean sameDay;
    public TokenItem tokenItem;

    public void setData(JsonObject json) {
        this.json = json;
    }

    public void setSameDay(boolean sameDay) {
        this.sameDay = sameDay;
    }

    /** The JSON and the day flag as the row's binder (TransactionItemBinder) reads them. */
    public JsonObject getTransactionJson() {
        return json;
    }

    public boolean isSameDayWithPre() {
        return sameDay;
    }

    public void setToken(TokenItem tokenItem) {
        this.tokenItem = tokenItem;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
