/*
 * Extends TokenItem with a chain_name and reports item type 0. The mask constructor maps bits 1,
 * 2, 4, 8 and 16 to an empty string for type, symbol, address, name and logo, and bit 64 to false
 * for checked. chain_name is passed as given. For example, mask 9 blanks type and name only.
 */
package com.dallavan.wallet.mode.response.wallet.coinmanage;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TokenItemDetail extends TokenItem {

    private String chain_name;

    public TokenItemDetail(String type, String symbol, String address, String name, String logo, String chain_name, boolean checked) {
        super(type, symbol, address, name, logo, checked);
        this.chain_name = chain_name;
    }

    public final String getChain_name() {
        return this.chain_name;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    public final void setChain_name(String chain_name) {
        this.chain_name = chain_name;
    }

    // Each set bit in mask selects the default value for the matching parameter
    public TokenItemDetail(String type, String symbol, String address, String name, String logo, String chain_name, boolean checked, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? "" : type, (mask & 2) != 0 ? "" : symbol, (mask & 4) != 0 ? "" : address, (mask & 8) != 0 ? "" : name, (mask & 16) != 0 ? "" : logo, chain_name, (mask & 64) != 0 ? false : checked);
    }
}
