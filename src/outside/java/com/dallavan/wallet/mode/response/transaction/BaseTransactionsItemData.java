/*
 * Describes one transaction entry with ten String fields and a long time value, and serves as the
 * type that BaseTransactionsData requires its T to extend. It implements Serializable, and Java
 * serialization of it can succeed because every field is a String or a primitive. Amounts such as
 * fee and value, and even height, are held as strings, so callers must parse them themselves.
 */
package com.dallavan.wallet.mode.response.transaction;

import java.io.Serializable;

public class BaseTransactionsItemData implements Serializable {
    private String address;
    private String coin;
    private String explorer_url;
    private String fee;
    private String height;
    private String o_addr;
    /**
     * The only numeric field. It is 0 until setTime is called, while every String field starts as
     * null.
     */
    private long time;
    private String tx_id;
    private String value;
    private String w_id;
    private String _id;

    public String getAddress() {
        return address;
    }

    public String getCoin() {
        return coin;
    }

    public String getExplorer_url() {
        return explorer_url;
    }

    public String getFee() {
        return fee;
    }

    public String getHeight() {
        return height;
    }

    public String getO_addr() {
        return o_addr;
    }

    public long getTime() {
        return time;
    }

    public String getTx_id() {
        return tx_id;
    }

    public String getValue() {
        return value;
    }

    public String getW_id() {
        return w_id;
    }

    public String get_id() {
        return _id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setExplorer_url(String explorer_url) {
        this.explorer_url = explorer_url;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setO_addr(String o_addr) {
        this.o_addr = o_addr;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTx_id(String tx_id) {
        this.tx_id = tx_id;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setW_id(String w_id) {
        this.w_id = w_id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
