/*
 * Carries a chain id as an int and a nonce as a string; an unset chain id reads as 0 and an unset
 * nonce as null.
 */
package com.dallavan.wallet.model.response.wallet.coinmanage;

public class EthNonceChainIdInfo {
    private int chain_id;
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
