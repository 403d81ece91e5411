/*
 * Carries the network and txid strings, both null until their setters run; there is no constructor
 * that takes them.
 */
package com.dallavan.wallet.mode.response;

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
