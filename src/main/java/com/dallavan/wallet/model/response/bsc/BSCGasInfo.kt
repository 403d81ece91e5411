/*
 * Groups six gas values, all mutable Strings that default to "0" when not supplied.
 */
package com.dallavan.wallet.model.response.bsc

data class BSCGasInfo(
    var gas_fast: String = "0",
    var gas_limit: String = "0",
    var token_limit: String = "0",
    var gas_min: String = "0",
    var gas_price: String = "0",
    var gas_slow: String = "0",
)
