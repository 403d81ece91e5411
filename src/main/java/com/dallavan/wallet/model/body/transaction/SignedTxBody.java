/*
 * Holds a tx_raw string and an optional note; one of two constructors builds it.
 */
package com.dallavan.wallet.model.body.transaction;

public class SignedTxBody {
    private String tx_raw;
    private String note;

    /**
     * Leaves note null, and Gson by default leaves null fields out of its output.
     */
    public SignedTxBody(String tx_raw) {
        this.tx_raw = tx_raw;
    }

    public SignedTxBody(String tx_raw, String note) {
        this.tx_raw = tx_raw;
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public String getTx_raw() {
        return tx_raw;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTx_raw(String tx_raw) {
        this.tx_raw = tx_raw;
    }
}
