/*
 * Represents one output: its address with type and index, tx_id and output index, scripts,
 * confirmations, and the amount as both value and value_int. compareTo orders items by value in
 * descending order through AmountUtils, so sorting a list puts the largest outputs first. The two
 * constructors fill only value, or value, value_int and the address fields. Every other field
 * comes from its setter.
 */
package com.dallavan.wallet.mode.response.wallet;

import androidx.annotation.NonNull;

import util.AmountUtils;

public class UTXOItem implements Comparable<UTXOItem> {
    private String address;
    private int address_type;
    private int address_index;
    private String confirmations;
    private int index;
    private String script_asm;
    private String script_hex;
    private String slp_value;
    private String tx_id;
    private String value;
    private String value_int;


    /**
     * Only value is set, so address_type and address_index stay 0 and every other String stays
     * null.
     */
    public UTXOItem(String value) {
        this.value = value;
    }


    public UTXOItem(String value, String value_int, String address, int address_type, int address_index) {
        this.value = value;
        this.value_int = value_int;
        this.address = address;
        this.address_type = address_type;
        this.address_index = address_index;
    }

    // Sorts by value, largest first
    @Override
    public int compareTo(@NonNull UTXOItem utxoItem) {
        // The sign of AmountUtils.compare decides the order, inverted. For values "0.5" and "0.2"
        // the result is positive, so this item returns -1 and sorts before the other. Equal
        // amounts return 0.
        if (AmountUtils.compare(this.value, utxoItem.value) > 0) {
            return -1;
        } else if (AmountUtils.compare(this.value, utxoItem.value) < 0) {
            return 1;
        } else {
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
        // Prints only value, so two items from different transactions with the same amount look
        // alike in logs.
        return "value=" + value;
    }
}
