/*
 * Holds nonce and chain id as nullable strings, both defaulting to "0".
 */
package com.dallavan.wallet.model.response.transfer.ethereum

class EthereumNonceChainIdInfo {
    var nonce: String?  = "0"
    var chain_id: String?  = "0"
}
