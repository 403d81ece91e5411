/*
 * Immutable token balance data with amounts kept as strings; since every parameter has a default,
 * Kotlin also generates a no-argument constructor.
 */
package com.dallavan.wallet.model.response.bsc

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class BSCTokenBalance(
    val bnb_balance: String = "0",
    val balance: String = "0",
    val balance_show: String = "0",
    val contract: String = "",
    val decimal: Int = 0,
    val name: String = "",
    val symbol: String = ""
)
