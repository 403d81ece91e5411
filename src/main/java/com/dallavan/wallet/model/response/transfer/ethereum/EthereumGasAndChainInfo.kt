/*
 * Bundles a gas-limit estimate with nonce and chain id; the no-arg constructor leaves both null,
 * while the two-argument one requires both non-null.
 */
package com.dallavan.wallet.model.response.transfer.ethereum

class EthereumGasAndChainInfo {
    var estimateEthereumGasInfo: EstimateEthereumGasInfo? =null
    var ethereumNonceChainIdInfo: EthereumNonceChainIdInfo? =null

    constructor()

    constructor(
        estimateEthereumGasInfo: EstimateEthereumGasInfo,
        ethereumNonceChainIdInfo: EthereumNonceChainIdInfo
    ) {
        this.estimateEthereumGasInfo = estimateEthereumGasInfo
        this.ethereumNonceChainIdInfo = ethereumNonceChainIdInfo
    }

}
