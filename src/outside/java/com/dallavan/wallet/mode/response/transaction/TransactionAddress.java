/*
 * Records one from/to pairing with optional aliases for each side, a value string and an unlock
 * time. It is Serializable and each field is a String or a long, so it can be serialized as part
 * of a TransactionDetailData addresses list.
 */
package com.dallavan.wallet.mode.response.transaction;

import java.io.Serializable;

public class TransactionAddress implements Serializable {

    private String from_alias;
    private String from_address;
    private String to_alias;
    private String to_address;
    private String value;
    private long unlock_time;

    /**
     * Leaves every field at its default, for code that fills the object through setters.
     */
    public TransactionAddress() {

    }

    /**
     * Fills only the two addresses and the value. Both aliases stay null and unlock_time stays 0
     * until their setters run.
     */
    public TransactionAddress(String from_address, String to_address, String value) {
        this.from_address = from_address;
        this.to_address = to_address;
        this.value = value;
    }

    public String getFrom_address() {
        return from_address;
    }

    public String getFrom_alias() {
        return from_alias;
    }

    public String getTo_address() {
        return to_address;
    }

    public String getTo_alias() {
        return to_alias;
    }

    public long getUnlock_time() {
        return unlock_time;
    }

    public String getValue() {
        return value;
    }

    public void setFrom_address(String from_address) {
        this.from_address = from_address;
    }

    public void setFrom_alias(String from_alias) {
        this.from_alias = from_alias;
    }

    public void setTo_address(String to_address) {
        this.to_address = to_address;
    }

    public void setTo_alias(String to_alias) {
        this.to_alias = to_alias;
    }

    public void setUnlock_time(long unlock_time) {
        this.unlock_time = unlock_time;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
