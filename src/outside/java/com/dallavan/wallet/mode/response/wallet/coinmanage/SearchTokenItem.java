package com.dallavan.wallet.mode.response.wallet.coinmanage;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A token search result. It inherits TokenItem equality, so it matches any item with the same
 * type, symbol and address.
 */
public final class SearchTokenItem extends TokenItem {

    /**
     * Starts as an empty string, so getBalance never returns null unless the constructor or the
     * setter is passed null.
     */
    private String balance = "";

    public SearchTokenItem(String type, String symbol, String address, String name, String logo, String balance, boolean checked) {
        super(type, symbol, address, name, logo, checked);
        this.balance = balance;
    }

    public final String getBalance() {
        return this.balance;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    public final void setBalance(String balance) {
        this.balance = balance;
    }

    // Each set bit in mask selects the default value for the matching parameter
    public SearchTokenItem(String type, String symbol, String address, String name, String logo, String balance, boolean checked, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bits select defaults for each argument: 1 type, 2 symbol, 4 address, 8 name, 16 logo, 32
        // balance, 64 checked. For example, mask 6 sets symbol and address to "" and passes the
        // rest through.
        this((mask & 1) != 0 ? "" : type, (mask & 2) != 0 ? "" : symbol, (mask & 4) != 0 ? "" : address, (mask & 8) != 0 ? "" : name, (mask & 16) != 0 ? "" : logo, (mask & 32) != 0 ? "" : balance, (mask & 64) != 0 ? false : checked);
    }
}
