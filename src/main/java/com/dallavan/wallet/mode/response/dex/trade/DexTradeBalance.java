/*
 * Holds three balance strings, coin, stock and money, each defaulting to "0" so a fresh instance
 * reads zero before any setter runs. Each setter rejects null through the Kotlin null check before
 * assigning, which leaves the old value in place when the check throws.
 */
package com.dallavan.wallet.mode.response.dex.trade;

import kotlin.jvm.internal.Intrinsics;

public final class DexTradeBalance {

    private String coinBalance = "0";
    private String stockBalance = "0";
    private String moneyBalance = "0";

    public final String getCoinBalance() {
        return this.coinBalance;
    }

    public final String getMoneyBalance() {
        return this.moneyBalance;
    }

    public final String getStockBalance() {
        return this.stockBalance;
    }

    public final void setCoinBalance(String coinBalance) {
        Intrinsics.checkParameterIsNotNull(coinBalance, "<set-?>");
        this.coinBalance = coinBalance;
    }

    public final void setMoneyBalance(String moneyBalance) {
        Intrinsics.checkParameterIsNotNull(moneyBalance, "<set-?>");
        this.moneyBalance = moneyBalance;
    }

    public final void setStockBalance(String stockBalance) {
        Intrinsics.checkParameterIsNotNull(stockBalance, "<set-?>");
        this.stockBalance = stockBalance;
    }
}
