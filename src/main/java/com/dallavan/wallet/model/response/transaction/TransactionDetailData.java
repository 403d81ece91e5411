/*
 * Carries the full detail of one transaction: coin, own and other addresses, a list of
 * TransactionAddress entries, amounts, fees, gas figures, block height, confirmations, time and
 * flags. It is Serializable, is the element type of TransactionData, and is extended by
 * EthTokenTransactionDetailData. Only getters and setters exist, so no field is derived from
 * another and nothing is validated.
 */
package com.dallavan.wallet.model.response.transaction;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding,
 * removing or retyping a field here changes it.
 */
public class TransactionDetailData implements Serializable {

    /**
     * _id and id are two distinct fields with accessors get_id and getId; setting one does not
     * touch the other.
     */
    private String _id;
    private String address;//我的地址
    /**
     * The list is stored and returned by reference, not copied, and is null until set.
     */
    private List<TransactionAddress> addresses;
    private boolean check;
    private String coin;//币种类型
    /**
     * confirmations and io are ints that default to 0, so an unset value cannot be told apart from
     * a real 0.
     */
    private int confirmations;
    private String explorer_url;//在线查询
    private String fee;//手续费
    /**
     * fee_rate, like fee, the gas values and value, is kept as a String, so any arithmetic needs
     * the caller to parse it first.
     */
    private String fee_rate;
    private String gas_used;//以太坊油费消耗
    private String gas_wanted;//以太坊油费
    private String height;//区块高度
    private String id;
    private int io;
    private String memo;
    private String other_address;//转账到的地址
    private String size;//交易大小
    /**
     * success and check default to false when never set.
     */
    private boolean success;
    private long time;//交易时间
    private String tx_id;//交易id
    private String value;//交易值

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
