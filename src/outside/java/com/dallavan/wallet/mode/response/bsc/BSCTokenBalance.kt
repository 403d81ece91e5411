/*
 * Read-only token record where the three balance strings default to "0", contract, name and symbol
 * default to empty, and decimal defaults to 0.
 */
package com.dallavan.wallet.mode.response.bsc

data class BSCTokenBalance(
    val bnb_balance: String = "0",
    val balance: String = "0",
    val balance_show: String = "0",
    val contract: String = "",
    val decimal: Int = 0,
    val name: String = "",
    val symbol: String = ""
)
