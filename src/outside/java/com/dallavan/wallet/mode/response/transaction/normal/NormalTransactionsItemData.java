/*
 * Adds per-transaction fields on top of BaseTransactionsItemData. Every accessor is final and only
 * reads or writes its field.
 */
package com.dallavan.wallet.mode.response.transaction.normal;

import com.dallavan.wallet.mode.response.transaction.BaseTransactionsItemData;

public final class NormalTransactionsItemData extends BaseTransactionsItemData {
    /**
     * No field here has an initializer, so the int fields are 0 and the String fields are null
     * until they are set.
     */
    private int confirmations;
    private String fee_rate;
    private int io;
    private String other_address;
    /**
     * Stored as a String rather than a number, like fee_rate, so any arithmetic needs the caller
     * to parse it first.
     */
    private String size;

    public final int getConfirmations() {
        return confirmations;
    }

    public final String getFee_rate() {
        return fee_rate;
    }

    public final int getIo() {
        return io;
    }

    public final String getOther_address() {
        return other_address;
    }

    public final String getSize() {
        return size;
    }

    public final void setConfirmations(int confirmations) {
        this.confirmations = confirmations;
    }

    public final void setFee_rate(String fee_rate) {
        this.fee_rate = fee_rate;
    }

    public final void setIo(int io) {
        this.io = io;
    }

    public final void setOther_address(String other_address) {
        this.other_address = other_address;
    }

    public final void setSize(String size) {
        this.size = size;
    }
}
