/*
 * Pairs a list of main-chain coin names, as Strings, with a list of TokenItem entries. Both lists
 * are supplied together in the constructor and can be replaced through the setters.
 */
package com.dallavan.wallet.mode.response.wallet.coinmanage;

import java.util.List;

public final class DisplayTokens {
    private List<String> mainChainCoins;
    private List<TokenItem> tokenItems;

    /**
     * Keeps the passed list references, so changes a caller makes to those lists show through the
     * getters.
     */
    public DisplayTokens(List<String> mainChainCoins, List<TokenItem> tokenItems) {
        this.mainChainCoins = mainChainCoins;
        this.tokenItems = tokenItems;
    }

    public final List<String> getMainChainCoins() {
        return this.mainChainCoins;
    }

    public final List<TokenItem> getTokenItems() {
        return this.tokenItems;
    }

    public final void setMainChainCoins(List<String> list) {
        this.mainChainCoins = list;
    }

    public final void setTokenItems(List<TokenItem> list) {
        this.tokenItems = list;
    }
}
