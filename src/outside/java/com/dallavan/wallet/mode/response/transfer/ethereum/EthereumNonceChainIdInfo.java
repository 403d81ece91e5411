/*
 * Holds a nonce and a chain id as strings, both "0" until set. They are never parsed, so any text
 * can be stored.
 */
package com.dallavan.wallet.mode.response.transfer.ethereum;

public final class EthereumNonceChainIdInfo {
    private String nonce = "0";
    private String chain_id = "0";

    public final String getChain_id() {
        return this.chain_id;
    }

    public final String getNonce() {
        return this.nonce;
    }

    public final void setChain_id(String chain_id) {
        this.chain_id = chain_id;
    }

    public final void setNonce(String nonce) {
        this.nonce = nonce;
    }
}
