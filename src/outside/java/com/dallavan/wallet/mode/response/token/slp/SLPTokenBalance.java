/*
 * Carries one token's balance along with its name, symbol, token_id and decimal count. The strings
 * start as "0" or empty and the decimal count starts at 8, so an instance read before any setter
 * runs still yields non-null values. Each String setter passes its argument to f_2.e before
 * storing it, while setDecimal stores any int as given.
 */
package com.dallavan.wallet.mode.response.token.slp;

import u9.f_2;

public final class SLPTokenBalance {
    private String balance = "0";
    private int decimal = 8;
    private String name = "";
    private String symbol = "";
    private String token_id = "";

    public final String getBalance() {
        return balance;
    }

    public final int getDecimal() {
        return decimal;
    }

    public final String getName() {
        return name;
    }

    public final String getSymbol() {
        return symbol;
    }

    public final String getToken_id() {
        return token_id;
    }

    public final void setBalance(String balance) {
        f_2.e(balance, "<set-?>");
        this.balance = balance;
    }

    public final void setDecimal(int decimal) {
        this.decimal = decimal;
    }

    public final void setName(String name) {
        f_2.e(name, "<set-?>");
        this.name = name;
    }

    public final void setSymbol(String symbol) {
        f_2.e(symbol, "<set-?>");
        this.symbol = symbol;
    }

    public final void setToken_id(String token_id) {
        f_2.e(token_id, "<set-?>");
        this.token_id = token_id;
    }
}
