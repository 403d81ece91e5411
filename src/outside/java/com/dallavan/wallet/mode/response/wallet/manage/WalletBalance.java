/*
 * Holds one wallet's balance as a string amount and a currency, which default to "0" and "USD".
 * The wallet id alone decides equality and hashing, so two objects with the same id but different
 * amounts compare equal.
 */
package com.dallavan.wallet.mode.response.wallet.manage;

import kotlin.jvm.internal.Intrinsics;

public final class WalletBalance {

    private String value = "0";
    private String currency = "USD";
    private String wid = "";

    /**
     * The id may be null; equals and hashCode both treat null as a valid key.
     */
    public WalletBalance(String wid) {
        this.wid = wid;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof WalletBalance)) {
            return false;
        }
        WalletBalance otherBalance = (WalletBalance) other;
        // Intrinsics.areEqual is null-aware, so two balances whose ids are both null are equal.
        return Intrinsics.areEqual(otherBalance.wid, wid);
    }

    public final String getCurrency() {
        return currency;
    }

    public final String getValue() {
        return value;
    }

    public final String getWid() {
        return wid;
    }

    @Override
    public int hashCode() {
        int hash = 17;
        int factor = 31;
        // Derived only from wid so that it stays consistent with equals; for a null id the result
        // is 17 * 31 = 527.
        return hash * factor + (wid == null ? 0 : wid.hashCode());
    }

    public final void setCurrency(String currency) {
        Intrinsics.checkNotNullParameter(currency, "<set-?>");
        this.currency = currency;
    }

    public final void setValue(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.value = value;
    }

    public final void setWid(String wid) {
        this.wid = wid;
    }

}
