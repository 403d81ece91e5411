/*
 * Mutable record for one pair: stock and money names, balances, several price strings, and int
 * precision and grain_size. The only constructor requires stock and money, gives every other field
 * a default, and then stores the two names, so a new object has no null fields. Every string
 * setter rejects null, so no field becomes null later. The field names match TradingPairBean in
 * BancorTradePairData, but here precision and grain_size are ints.
 */
package com.dallavan.wallet.mode.response.dex.trade;

import kotlin.jvm.internal.Intrinsics;

public final class TradePairData {

    /**
     * Declared without initializers; every value is set in the constructor.
     */
    private String cet_balance;
    private String cet_money_price;
    private String cet_price;
    private String cet_stock_price;
    private int grain_size;
    private String money;
    private String money_balance;
    private String money_cet_price;
    private int precision;
    private String previous_price;
    private String price;
    private String stock;
    private String stock_balance;
    private String stock_cet_price;

    /**
     * Checks both names for null before any field is written. It then sets stock and money to ""
     * and overwrites them with the arguments, so the arguments always win. For example, new
     * TradePairData("X", "Y") ends with stock "X", money "Y", precision 8, grain_size 8 and every
     * other string "0".
     */
    public TradePairData(String stock, String money) {
        Intrinsics.checkParameterIsNotNull(stock, "stock");
        Intrinsics.checkParameterIsNotNull(money, "money");
        this.cet_balance = "0";
        this.money = "";
        this.money_balance = "0";
        this.money_cet_price = "0";
        // precision and grain_size both start at 8. Their setters take plain ints with no range
        // check, so zero or negative values are stored as given.
        this.precision = 8;
        this.price = "0";
        this.stock = "";
        this.stock_balance = "0";
        this.stock_cet_price = "0";
        this.grain_size = 8;
        this.cet_money_price = "0";
        this.cet_stock_price = "0";
        this.previous_price = "0";
        this.cet_price = "0";
        // Assigned after the defaults so the constructor arguments replace the empty placeholders
        // set above.
        this.stock = stock;
        this.money = money;
    }

    public final String getCet_balance() {
        return this.cet_balance;
    }

    public final String getCet_money_price() {
        return this.cet_money_price;
    }

    public final String getCet_price() {
        return this.cet_price;
    }

    public final String getCet_stock_price() {
        return this.cet_stock_price;
    }

    /**
     * Returns the int as stored: 8 unless setGrain_size has changed it.
     */
    public final int getGrain_size() {
        return this.grain_size;
    }

    public final String getMoney() {
        return this.money;
    }

    public final String getMoney_balance() {
        return this.money_balance;
    }

    public final String getMoney_cet_price() {
        return this.money_cet_price;
    }

    public final int getPrecision() {
        return this.precision;
    }

    public final String getPrevious_price() {
        return this.previous_price;
    }

    public final String getPrice() {
        return this.price;
    }

    public final String getStock() {
        return this.stock;
    }

    public final String getStock_balance() {
        return this.stock_balance;
    }

    public final String getStock_cet_price() {
        return this.stock_cet_price;
    }

    public final void setCet_balance(String cet_balance) {
        Intrinsics.checkParameterIsNotNull(cet_balance, "<set-?>");
        this.cet_balance = cet_balance;
    }

    public final void setCet_money_price(String cet_money_price) {
        Intrinsics.checkParameterIsNotNull(cet_money_price, "<set-?>");
        this.cet_money_price = cet_money_price;
    }

    public final void setCet_price(String cet_price) {
        Intrinsics.checkParameterIsNotNull(cet_price, "<set-?>");
        this.cet_price = cet_price;
    }

    public final void setCet_stock_price(String cet_stock_price) {
        Intrinsics.checkParameterIsNotNull(cet_stock_price, "<set-?>");
        this.cet_stock_price = cet_stock_price;
    }

    public final void setGrain_size(int grain_size) {
        this.grain_size = grain_size;
    }

    public final void setMoney(String money) {
        Intrinsics.checkParameterIsNotNull(money, "<set-?>");
        this.money = money;
    }

    public final void setMoney_balance(String money_balance) {
        Intrinsics.checkParameterIsNotNull(money_balance, "<set-?>");
        this.money_balance = money_balance;
    }

    public final void setMoney_cet_price(String money_cet_price) {
        Intrinsics.checkParameterIsNotNull(money_cet_price, "<set-?>");
        this.money_cet_price = money_cet_price;
    }

    public final void setPrecision(int precision) {
        this.precision = precision;
    }

    public final void setPrevious_price(String previous_price) {
        Intrinsics.checkParameterIsNotNull(previous_price, "<set-?>");
        this.previous_price = previous_price;
    }

    public final void setPrice(String price) {
        Intrinsics.checkParameterIsNotNull(price, "<set-?>");
        this.price = price;
    }

    /**
     * Rejects null before assigning. An empty string is accepted, so stock can be made empty again
     * after construction.
     */
    public final void setStock(String stock) {
        Intrinsics.checkParameterIsNotNull(stock, "<set-?>");
        this.stock = stock;
    }

    public final void setStock_balance(String stock_balance) {
        Intrinsics.checkParameterIsNotNull(stock_balance, "<set-?>");
        this.stock_balance = stock_balance;
    }

    public final void setStock_cet_price(String stock_cet_price) {
        Intrinsics.checkParameterIsNotNull(stock_cet_price, "<set-?>");
        this.stock_cet_price = stock_cet_price;
    }
}
