/*
 * Six mutable gas values kept as strings, each defaulting to "0", so any of them may be left out
 * when constructing.
 */
package com.dallavan.wallet.mode.response.bsc

data class BSCGasInfo(
    var gas_fast: String = "0",
    var gas_limit: String = "0",
    var token_limit: String = "0",
    var gas_min: String = "0",
    var gas_price: String = "0",
    var gas_slow: String = "0"
)
