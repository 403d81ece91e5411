/*
 * Describes one transaction in full. It holds text fields for amounts, fees, gas figures, height
 * and size, along with an int confirmation count, a long time, several flags and a list of
 * TransactionAddress entries. It is Serializable, and EthTokenTransactionDetailData builds on it
 * by subclassing. Serializing an instance also writes the addresses list, so the List
 * implementation stored there must itself be serializable. Getters return fields exactly as
 * stored, with no parsing and no defaults beyond Java's own.
 */
package com.dallavan.wallet.mode.response.transaction;

import java.io.Serializable;
import java.util.List;

public class TransactionDetailData implements Serializable {
    private String address;
    private String coin;
    /**
     * Stored as an int, so it is 0 both when it was never set and when it was explicitly set to
     * zero. The two cases cannot be told apart here.
     */
    private int confirmations;
    private String explorer_url;
    private String fee;
    private String fee_rate;
    private String gas_used;
    private String gas_wanted;
    private String height;
    private String value;
    private String other_address;
    private String size;
    private long time;
    /**
     * Kept separately from id below, with its own getter and setter, so setting one never changes
     * the other.
     */
    private String _id;
    /**
     * Held by reference: setAddresses keeps the caller's list and getAddresses returns that same
     * list, so edits made through either side show in this object.
     */
    private List<TransactionAddress> addresses;
    /**
     * Both booleans default to false, so an instance whose flags were never set reads as not
     * successful and not checked.
     */
    private boolean success;
    private String tx_id;
    private boolean check;

    private String memo;

    private int io;
    private String id;

    public String getAddress() {
        return address;
    }

    public List<TransactionAddress> getAddresses() {
        return addresses;
    }

    public String getCoin() {
        return coin;
    }

    public int getConfirmations() {
        return confirmations;
    }

    public String getExplorer_url() {
        return explorer_url;
    }

    public String getFee() {
        return fee;
    }

    public String getFee_rate() {
        return fee_rate;
    }

    public String getGas_used() {
        return gas_used;
    }

    public String getGas_wanted() {
        return gas_wanted;
    }

    public String getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public int getIo() {
        return io;
    }

    public String getMemo() {
        return memo;
    }

    public String getOther_address() {
        return other_address;
    }

    public String getSize() {
        return size;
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

    public String get_id() {
        return _id;
    }

    public boolean isCheck() {
        return check;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddresses(List<TransactionAddress> addresses) {
        this.addresses = addresses;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setConfirmations(int confirmations) {
        this.confirmations = confirmations;
    }

    public void setExplorer_url(String explorer_url) {
        this.explorer_url = explorer_url;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setFee_rate(String fee_rate) {
        this.fee_rate = fee_rate;
    }

    public void setGas_used(String gas_used) {
        this.gas_used = gas_used;
    }

    public void setGas_wanted(String gas_wanted) {
        this.gas_wanted = gas_wanted;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIo(int io) {
        this.io = io;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setOther_address(String other_address) {
        this.other_address = other_address;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSuccess(boolean success) {
        this.success = success;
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

    public void set_id(String _id) {
        this._id = _id;
    }
}
