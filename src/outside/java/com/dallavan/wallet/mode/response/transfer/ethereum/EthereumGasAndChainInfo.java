/*
 * Pairs an EstimateEthereumGasInfo with an EthereumNonceChainIdInfo so gas-estimate and
 * nonce/chain-id data travel as one object.
 */
package com.dallavan.wallet.mode.response.transfer.ethereum;

public final class EthereumGasAndChainInfo {
    private EstimateEthereumGasInfo estimateEthereumGasInfo;
    private EthereumNonceChainIdInfo ethereumNonceChainIdInfo;

    /**
     * Leaves both references null, so the getters return null until the setters are called.
     */
    public EthereumGasAndChainInfo() {
    }

    public final EstimateEthereumGasInfo getEstimateEthereumGasInfo() {
        return this.estimateEthereumGasInfo;
    }

    public final EthereumNonceChainIdInfo getEthereumNonceChainIdInfo() {
        return this.ethereumNonceChainIdInfo;
    }

    public final void setEstimateEthereumGasInfo(EstimateEthereumGasInfo estimateEthereumGasInfo) {
        this.estimateEthereumGasInfo = estimateEthereumGasInfo;
    }

    public final void setEthereumNonceChainIdInfo(EthereumNonceChainIdInfo ethereumNonceChainIdInfo) {
        this.ethereumNonceChainIdInfo = ethereumNonceChainIdInfo;
    }

    /**
     * Stores both references as given, with no null checks, so a null argument comes back
     * unchanged from its getter.
     */
    public EthereumGasAndChainInfo(EstimateEthereumGasInfo estimateEthereumGasInfo, EthereumNonceChainIdInfo ethereumNonceChainIdInfo) {
        this.estimateEthereumGasInfo = estimateEthereumGasInfo;
        this.ethereumNonceChainIdInfo = ethereumNonceChainIdInfo;
    }
}
