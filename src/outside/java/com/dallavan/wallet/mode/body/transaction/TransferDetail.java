/*
 * Serializable holder for one transfer: an int code plus amount, fee, both addresses and txId, all
 * kept as strings, so no numeric parsing or rounding happens here.
 */
package com.dallavan.wallet.mode.body.transaction;

import java.io.Serializable;

public class TransferDetail implements Serializable {
    private int code;
    private String payAddress;
    private String receiptAddress;
    private String amount;
    private String fee;
    private String txId;

    /**
     * Arguments run code, amount, payAddress, receiptAddress, fee, txId, which differs from the
     * field order; for example new TransferDetail(0, "2", "a", "b", "0.1", "t") stores amount "2",
     * payAddress "a" and fee "0.1". Swapping two string arguments still compiles but mislabels the
     * values.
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
