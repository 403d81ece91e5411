/*
 * Holds one order's full state as read and written through plain accessors. It covers identifiers,
 * pair names, prices, quantities, fill amounts, commission, fee, height, hash and explorer link,
 * all as strings. Only time, side, state and the is_bancor flag are not strings. It serves as the
 * element type of HistoryOrderData and as the order held by OrderDetailData. No value is computed
 * from another.
 */
package com.dallavan.wallet.mode.response.dex.order;

import java.io.Serializable;

/**
 * Implements Serializable, so every non-transient field must stay a serializable type; the current
 * Strings and primitives meet that.
 */
public final class OrderItem implements Serializable {
    private boolean is_bancor;
    private long time;
    /**
     * Price, commission and amount fields default to "0". The pair names, order id, hash, link,
     * fee and height default to "". An unset order therefore shows zero amounts and empty text.
     */
    private String ave_price = "0";
    private String commission = "0";
    private String deal_money = "0";
    private String deal_stock = "0";
    /**
     * money and stock default to "", not "0", so code that treats them as numbers gets empty text
     * when unset.
     */
    private String money = "";
    private String order_id = "";
    private String price = "0";
    private String quantity = "0";
    /**
     * side and state start at -1 rather than 0. DealsItem starts its side at 1, so the two classes
     * report different values for an unset side.
     */
    private int side = -1;
    private int state = -1;
    private String stock = "";
    private String tx_hash = "";
    private String explorer_url = "";
    /**
     * fee and height default to "" here, while commission here and the height in DealDetailItem
     * default to "0". Code parsing fee or height must handle empty text.
     */
    private String fee = "";
    private String height = "";

    public final String getAve_price() {
        return ave_price;
    }

    public final String getCommission() {
        return commission;
    }

    public final String getDeal_money() {
        return deal_money;
    }

    public final String getDeal_stock() {
        return deal_stock;
    }

    public final String getExplorer_url() {
        return explorer_url;
    }

    public final String getFee() {
        return fee;
    }

    public final String getHeight() {
        return height;
    }

    public final String getMoney() {
        return money;
    }

    public final String getOrder_id() {
        return order_id;
    }

    public final String getPrice() {
        return price;
    }

    public final String getQuantity() {
        return quantity;
    }

    public final int getSide() {
        return side;
    }

    public final int getState() {
        return state;
    }

    public final String getStock() {
        return stock;
    }

    public final long getTime() {
        return time;
    }

    public final String getTx_hash() {
        return tx_hash;
    }

    /**
     * The flag is read with is_bancor() and written with set_bancor().
     */
    public final boolean is_bancor() {
        return is_bancor;
    }

    public final void setAve_price(String ave_price) {
        this.ave_price = ave_price;
    }

    public final void setCommission(String commission) {
        this.commission = commission;
    }

    public final void setDeal_money(String deal_money) {
        this.deal_money = deal_money;
    }

    public final void setDeal_stock(String deal_stock) {
        this.deal_stock = deal_stock;
    }

    public final void setExplorer_url(String explorer_url) {
        this.explorer_url = explorer_url;
    }

    public final void setFee(String fee) {
        this.fee = fee;
    }

    public final void setHeight(String height) {
        this.height = height;
    }

    public final void setMoney(String money) {
        this.money = money;
    }

    public final void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public final void setPrice(String price) {
        this.price = price;
    }

    public final void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public final void setSide(int side) {
        this.side = side;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setStock(String stock) {
        this.stock = stock;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final void setTx_hash(String tx_hash) {
        this.tx_hash = tx_hash;
    }

    public final void set_bancor(boolean is_bancor) {
        this.is_bancor = is_bancor;
    }
}
