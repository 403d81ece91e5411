/*
 * Holds gas prices and limit as strings, defaulting to "0" prices and "21000".
 */
package com.dallavan.wallet.mode.response.cfx

data class CfxGasInfo(
    val gas_slow: String = "0",
    val gas_fast: String = "0",
    val gas_limit: String = "21000"
)
