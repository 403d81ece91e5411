/*
 * Holds a network string and a txid string, filled through setters or by a field-based mapper;
 * both stay null when absent.
 */
package com.dallavan.wallet.model.response;

public class SendTsResult {
    private String network;
    private String txid;

    public String getNetwork() {
        return network;
    }

    public String getTxid() {
        return txid;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setTxid(String txid) {
        this.txid = txid;
    }

}
