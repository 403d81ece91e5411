/*
 * Holds one gas limit as a nullable string that defaults to "0".
 */
package com.dallavan.wallet.model.response.transfer.ethereum

class EstimateEthereumGasInfo {
    var gas_limit: String?  = "0"
}
