/*
 * Read-only balance kept as a string, which becomes "0" when built without arguments.
 */
package com.dallavan.wallet.mode.response.bsc

data class BSCBalance(
    val balance: String = "0"
)
