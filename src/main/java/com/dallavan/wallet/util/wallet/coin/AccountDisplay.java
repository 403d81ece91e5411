/*
 * Holds, for one account, a flag telling whether setup has already run and the list of tokens to
 * show, with plain getters and setters; the list is kept by reference exactly as passed in.
 */
package com.dallavan.wallet.util.wallet.coin;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem;

import java.util.List;

@Keep
public class AccountDisplay {
    /**
     * Gson reads and writes this flag under the JSON key "isInit" instead of the field name.
     */
    @SerializedName("isInit")
    private boolean isAlreadyInitialized;
    private List<TokenItem> displayTokens;

    public AccountDisplay(boolean hasInitialized, List<TokenItem> displayTokens) {
        isAlreadyInitialized = hasInitialized;
        this.displayTokens = displayTokens;
    }

    public List<TokenItem> getDisplayTokens() {
        return displayTokens;
    }

    public boolean isAlreadyInitialized() {
        return isAlreadyInitialized;
    }

    public void setAlreadyInitialized(boolean alreadyInitialized) {
        isAlreadyInitialized = alreadyInitialized;
    }

    public void setDisplayTokens(List<TokenItem> displayTokens) {
        this.displayTokens = displayTokens;
    }
}
