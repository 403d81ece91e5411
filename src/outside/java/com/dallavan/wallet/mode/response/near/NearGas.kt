/*
 * Holds gas price and fee as strings, both defaulting to "0".
 */
package com.dallavan.wallet.mode.response.near

data class NearGas(
    val gas_price: String = "0",
    val fee: String = "0",
)
