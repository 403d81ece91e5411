/*
 * Serializable record of one staking transaction: ids, the delegator and the source and
 * destination validator addresses, coin, value, fee, gas used and wanted, height, memo, type,
 * explorer link, time, and success and check flags. Every field has a plain getter and setter with
 * no checks or conversion.
 */
package com.dallavan.wallet.mode.response.staking.transactions;

import java.io.Serializable;

public final class TransactionItem implements Serializable {
    /**
     * check starts false and is an independent flag changed only by setCheck; nothing here ties it
     * to success.
     */
    private boolean check;
    private String coin;
    private String delegator_address;
    private String explorer_url;
    /**
     * fee, gas_used, gas_wanted, height and value are text, so numeric use needs parsing; compared
     * as strings, "100" sorts before "99".
     */
    private String fee;
    private String gas_used;
    private String gas_wanted;
    private String height;
    /**
     * _id is the only reference field with a starting value (an empty string); every other
     * reference field starts null, so on a fresh instance get_id is the only object getter that
     * returns non-null.
     */
    private String _id = "";
    private String memo;
    private boolean success;
    /**
     * time is a boxed Long and can be null; unboxing it, as in long t = item.getTime(), throws
     * NullPointerException when no time was set.
     */
    private Long time;
    private String tx_id;
    private String type;
    private String validator_address;
    private String validator_dst_address;
    private String value;

    public final boolean getCheck() {
        return this.check;
    }

    public final String getCoin() {
        return this.coin;
    }

    public final String getDelegator_address() {
        return this.delegator_address;
    }

    public final String getExplorer_url() {
        return this.explorer_url;
    }

    public final String getFee() {
        return this.fee;
    }

    public final String getGas_used() {
        return this.gas_used;
    }

    public final String getGas_wanted() {
        return this.gas_wanted;
    }

    public final String getHeight() {
        return this.height;
    }

    public final String getMemo() {
        return this.memo;
    }

    public final boolean getSuccess() {
        return this.success;
    }

    public final Long getTime() {
        return this.time;
    }

    public final String getTx_id() {
        return this.tx_id;
    }

    public final String getType() {
        return this.type;
    }

    public final String getValidator_address() {
        return this.validator_address;
    }

    public final String getValidator_dst_address() {
        return this.validator_dst_address;
    }

    public final String getValue() {
        return this.value;
    }

    /**
     * The _id accessors keep the field's underscore, get_id and set_id, instead of getId and
     * setId.
     */
    public final String get_id() {
        return this._id;
    }

    public final void setCheck(boolean check) {
        this.check = check;
    }

    public final void setCoin(String coin) {
        this.coin = coin;
    }

    public final void setDelegator_address(String delegatorAddress) {
        this.delegator_address = delegatorAddress;
    }

    public final void setExplorer_url(String explorerUrl) {
        this.explorer_url = explorerUrl;
    }

    public final void setFee(String fee) {
        this.fee = fee;
    }

    public final void setGas_used(String gasUsed) {
        this.gas_used = gasUsed;
    }

    public final void setGas_wanted(String gasWanted) {
        this.gas_wanted = gasWanted;
    }

    public final void setHeight(String height) {
        this.height = height;
    }

    public final void setMemo(String memo) {
        this.memo = memo;
    }

    public final void setSuccess(boolean success) {
        this.success = success;
    }

    public final void setTime(Long time) {
        this.time = time;
    }

    public final void setTx_id(String txId) {
        this.tx_id = txId;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setValidator_address(String validatorAddress) {
        this.validator_address = validatorAddress;
    }

    public final void setValidator_dst_address(String validatorDstAddress) {
        this.validator_dst_address = validatorDstAddress;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final void set_id(String id) {
        this._id = id;
    }
}
