/*
 * Holds one deal entry: a time, a side, an is_bancor flag, and a price, two amounts and a height
 * kept as strings. Getters return each field as it is. Setters overwrite fields without checks, so
 * the defaults below last only until a setter runs.
 */
package com.dallavan.wallet.mode.response.dex.kline;

public final class DealsItem {
    private boolean is_bancor;
    private long time;
    /**
     * Price, amounts and height default to "0", so an unset entry yields zero-like text rather
     * than null. Passing null to a setter replaces that default.
     */
    private String price = "0";
    private String deal_money = "0";
    private String deal_stock = "0";
    private String height = "0";
    /**
     * Defaults to 1, while OrderItem defaults its side to -1.
     */
    private int side = 1;

    public final String getDeal_money() {
        return deal_money;
    }

    public final String getDeal_stock() {
        return deal_stock;
    }

    public final String getHeight() {
        return height;
    }

    public final String getPrice() {
        return price;
    }

    public final int getSide() {
        return side;
    }

    public final long getTime() {
        return time;
    }

    /**
     * This flag uses is_bancor() and set_bancor() instead of the get/set pattern the other fields
     * follow.
     */
    public final boolean is_bancor() {
        return is_bancor;
    }

    public final void setDeal_money(String deal_money) {
        this.deal_money = deal_money;
    }

    public final void setDeal_stock(String deal_stock) {
        this.deal_stock = deal_stock;
    }

    public final void setHeight(String height) {
        this.height = height;
    }

    public final void setPrice(String price) {
        this.price = price;
    }

    public final void setSide(int side) {
        this.side = side;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final void set_bancor(boolean is_bancor) {
        this.is_bancor = is_bancor;
    }
}
