/*
 * Holds a chain_id as an int and a nonce as a String.
 */
package com.dallavan.wallet.mode.response.wallet.coinmanage;

public class EthNonceChainIdInfo {

    private int chain_id;
    /**
     * nonce is a String, so callers parse it before incrementing or encoding it.
     */
    private String nonce;

    public int getChain_id() {
        return chain_id;
    }

    public String getNonce() {
        return nonce;
    }

    public void setChain_id(int chain_id) {
        this.chain_id = chain_id;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }
}
