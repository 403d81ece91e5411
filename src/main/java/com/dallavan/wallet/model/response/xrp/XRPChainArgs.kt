/*
 * Carries the fee and base reserve as strings, both zero by default.
 */
package com.dallavan.wallet.model.response.xrp

class XRPChainArgs {
    var fee: String = "0"
    var base_reserved: String = "0"
}
