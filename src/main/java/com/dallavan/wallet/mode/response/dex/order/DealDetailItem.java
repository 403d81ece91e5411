/*
 * Holds one deal inside an order's detail, as listed by OrderDetailData: time, price, money and
 * stock amounts, and height.
 */
package com.dallavan.wallet.mode.response.dex.order;

public final class DealDetailItem {
    /**
     * Time defaults to 0.
     */
    private long time;
    /**
     * Price, amounts and height default to "0". Unlike DealsItem, this class has no side or
     * is_bancor field.
     */
    private String price = "0";
    private String deal_money = "0";
    private String deal_stock = "0";
    private String height = "0";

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

    public final long getTime() {
        return time;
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

    public final void setTime(long time) {
        this.time = time;
    }
}
