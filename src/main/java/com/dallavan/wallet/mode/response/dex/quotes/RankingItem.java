/*
 * Mutable record of one row of values: ten string fields plus an is_bancor flag. Eight strings
 * default to "0" and money and stock default to empty. Every string setter rejects null through
 * the Kotlin null check, so no getter ever returns null. toTradePair turns this row into the
 * TradePair type that the list holders in this package carry.
 */
package com.dallavan.wallet.mode.response.dex.quotes;

import com.dallavan.wallet.model.response.dex.pair.TradePair;

import kotlin.jvm.internal.Intrinsics;

public final class RankingItem {

    /**
     * Amounts and prices are kept as strings with a "0" default rather than null, so readers get a
     * value even when the field was never set.
     */
    private String amount = "0";
    private String cet_price = "0";
    private String cet_volume = "0";
    private String cny_price = "0";
    private String cny_volume = "0";
    private String money = "";
    private String price = "0";
    private String stock = "";
    private String usd_price = "0";
    private String usd_volume = "0";
    private boolean is_bancor;

    public final String getAmount() {
        return this.amount;
    }

    public final String getCet_price() {
        return this.cet_price;
    }

    public final String getCet_volume() {
        return this.cet_volume;
    }

    public final String getCny_price() {
        return this.cny_price;
    }

    public final String getCny_volume() {
        return this.cny_volume;
    }

    public final String getMoney() {
        return this.money;
    }

    public final String getPrice() {
        return this.price;
    }

    public final String getStock() {
        return this.stock;
    }

    public final String getUsd_price() {
        return this.usd_price;
    }

    public final String getUsd_volume() {
        return this.usd_volume;
    }

    public final boolean is_bancor() {
        return this.is_bancor;
    }

    public final void setAmount(String amount) {
        Intrinsics.checkParameterIsNotNull(amount, "<set-?>");
        this.amount = amount;
    }

    public final void setCet_price(String cet_price) {
        Intrinsics.checkParameterIsNotNull(cet_price, "<set-?>");
        this.cet_price = cet_price;
    }

    public final void setCet_volume(String cet_volume) {
        Intrinsics.checkParameterIsNotNull(cet_volume, "<set-?>");
        this.cet_volume = cet_volume;
    }

    public final void setCny_price(String cny_price) {
        Intrinsics.checkParameterIsNotNull(cny_price, "<set-?>");
        this.cny_price = cny_price;
    }

    public final void setCny_volume(String cny_volume) {
        Intrinsics.checkParameterIsNotNull(cny_volume, "<set-?>");
        this.cny_volume = cny_volume;
    }

    public final void setMoney(String money) {
        Intrinsics.checkParameterIsNotNull(money, "<set-?>");
        this.money = money;
    }

    public final void setPrice(String price) {
        Intrinsics.checkParameterIsNotNull(price, "<set-?>");
        this.price = price;
    }

    public final void setStock(String stock) {
        Intrinsics.checkParameterIsNotNull(stock, "<set-?>");
        this.stock = stock;
    }

    public final void setUsd_price(String usd_price) {
        Intrinsics.checkParameterIsNotNull(usd_price, "<set-?>");
        this.usd_price = usd_price;
    }

    public final void setUsd_volume(String usd_volume) {
        Intrinsics.checkParameterIsNotNull(usd_volume, "<set-?>");
        this.usd_volume = usd_volume;
    }

    /**
     * The setter for is_bancor is named set_bancor and pairs with the is_bancor() getter above.
     */
    public final void set_bancor(boolean is_bancor) {
        this.is_bancor = is_bancor;
    }

    /**
     * Builds a new TradePair on each call from stock, money and is_bancor, in that order; the
     * price, volume and amount fields are not carried over. An item whose stock and money were
     * never set passes their empty defaults.
     */
    public final TradePair toTradePair() {
        return new TradePair(this.stock, this.money, this.is_bancor);
    }
}
