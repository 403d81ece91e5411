/*
 * Wraps a single balance kept as a string, defaulting to "0" if omitted.
 */
package com.dallavan.wallet.mode.response.cfx

data class CfxBalance(
    val balance: String = "0"
)
