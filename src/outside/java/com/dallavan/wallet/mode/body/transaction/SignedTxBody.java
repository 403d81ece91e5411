/*
 * Wraps a raw transaction string together with an optional note.
 */
package com.dallavan.wallet.mode.body.transaction;

public class SignedTxBody {
    private String tx_raw;
    private String note;

    /**
     * Leaves note null; use the two-argument constructor or setNote to attach one.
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
