/*
 * Holds one wallet output record: transaction id, output index, script in two forms, confirmation
 * count and amounts kept as strings, plus the address it belongs to with that address's index and
 * type. Items are filled through the setters or one of two constructors. compareTo ranks items by
 * the amount in value, and toString prints only that amount, so a sorted list reads as amounts
 * from largest down.
 */
package com.dallavan.wallet.model.response.wallet;

import androidx.annotation.NonNull;

import com.dallavan.wallet.util.BigDecimalUtil;

public class UTXOItem implements Comparable<com.dallavan.wallet.model.response.wallet.UTXOItem>{
    private String tx_id;
    private int index;
    private String script_asm;
    private String script_hex;
    private String confirmations;
    private String value;
    private String value_int;
    private String address;
    private int address_index;
    private int address_type;
    private String slp_value;

    /**
     * Leaves every other field null or zero; compareTo and toString read only value, so such an
     * item can still be sorted and printed.
     */
    public UTXOItem(String value) {
        this.value = value;
    }

    /**
     * tx_id, index, both scripts, confirmations and slp_value stay unset here and must come from
     * setters; add_index is stored as address_index.
     */
    public UTXOItem(String value, String value_int, String address, int address_type, int add_index) {
        this.value = value;
        this.value_int = value_int;
        this.address = address;
        this.address_type = address_type;
        this.address_index = add_index;
    }

    // Orders items by value, largest first.
    @Override
    public int compareTo(@NonNull com.dallavan.wallet.model.response.wallet.UTXOItem o) {
        // Both value strings go to BigDecimalUtil.compare; with values 5 and 2 the result is
        // positive, so this returns -1 and the 5 item sorts ahead.
        if(BigDecimalUtil.compare(this.value, o.value) > 0){
            return -1;
        } else if(BigDecimalUtil.compare(this.value, o.value) < 0){
            return 1;
        }else{
            // Equal amounts return 0, so a stable sort such as Collections.sort keeps tied items
            // in their earlier order.
            return 0;
        }
    }

    public String getAddress() {
        return address;
    }

    public int getAddress_index() {
        return address_index;
    }

    public int getAddress_type() {
        return address_type;
    }

    public String getConfirmations() {
        return confirmations;
    }

    public int getIndex() {
        return index;
    }

    public String getScript_asm() {
        return script_asm;
    }

    public String getScript_hex() {
        return script_hex;
    }

    public String getSlp_value() {
        return slp_value;
    }

    public String getTx_id() {
        return tx_id;
    }

    public String getValue() {
        return value;
    }

    public String getValue_int() {
        return value_int;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddress_index(int address_index) {
        this.address_index = address_index;
    }

    public void setAddress_type(int address_type) {
        this.address_type = address_type;
    }

    public void setConfirmations(String confirmations) {
        this.confirmations = confirmations;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setScript_asm(String script_asm) {
        this.script_asm = script_asm;
    }

    public void setScript_hex(String script_hex) {
        this.script_hex = script_hex;
    }

    public void setSlp_value(String slp_value) {
        this.slp_value = slp_value;
    }

    public void setTx_id(String tx_id) {
        this.tx_id = tx_id;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValue_int(String value_int) {
        this.value_int = value_int;
    }

    @Override
    public String toString() {
        // Only the amount is shown, so ids, scripts and addresses do not appear when items are
        // logged.
        return "value=" + this.value;
    }
}
