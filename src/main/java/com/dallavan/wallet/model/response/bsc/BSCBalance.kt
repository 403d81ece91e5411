/*
 * Keeps balance as a String, defaulting to "0" when none is given.
 */
package com.dallavan.wallet.model.response.bsc

data class BSCBalance(
    val balance: String = "0"
)
