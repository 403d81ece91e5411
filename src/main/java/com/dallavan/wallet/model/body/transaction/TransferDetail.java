/*
 * Bundles one transfer's data: an int code, plus the amount, both addresses, the fee and the
 * transaction id as strings. It is Serializable, so the whole object can be stored or passed as
 * one value.
 */
package com.dallavan.wallet.model.body.transaction;

import java.io.Serializable;

public class TransferDetail implements Serializable {

    private int code;
    private String txId;
    private String payAddress;
    private String receiptAddress;
    /**
     * Amounts stay as text, so no rounding happens here.
     */
    private String amount;
    private String fee;

    /**
     * The parameters run code, amount, payAddress, receiptAddress, fee, txId, which differs from
     * the field order. The five after code are all String, so swapped arguments still compile.
     */
    public TransferDetail(int code, String amount, String payAddress, String receiptAddress, String fee, String txId) {
        this.code = code;
        this.amount = amount;
        this.payAddress = payAddress;
        this.receiptAddress = receiptAddress;
        this.fee = fee;
        this.txId = txId;
    }

    public String getAmount() {
        return amount;
    }

    public int getCode() {
        return code;
    }

    public String getFee() {
        return fee;
    }

    public String getPayAddress() {
        return payAddress;
    }

    public String getReceiptAddress() {
        return receiptAddress;
    }

    public String getTxId() {
        return txId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setPayAddress(String payAddress) {
        this.payAddress = payAddress;
    }

    public void setReceiptAddress(String receiptAddress) {
        this.receiptAddress = receiptAddress;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }
}
