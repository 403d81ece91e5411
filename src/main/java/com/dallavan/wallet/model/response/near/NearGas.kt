/*
 * Holds a NEAR gas price and fee as strings, each defaulting to "0".
 */
package com.dallavan.wallet.model.response.near

data class NearGas(
    val gas_price: String = "0",
    val fee: String = "0"
)
