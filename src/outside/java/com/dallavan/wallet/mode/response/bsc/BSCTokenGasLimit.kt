/*
 * Read-only gas_limit string, which becomes "0" when built without arguments.
 */
package com.dallavan.wallet.mode.response.bsc

data class BSCTokenGasLimit(
    val gas_limit: String = "0"
)
