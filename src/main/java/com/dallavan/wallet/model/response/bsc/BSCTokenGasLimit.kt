/*
 * Wraps a single gas limit value as text, defaulting to "0".
 */
package com.dallavan.wallet.model.response.bsc

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class BSCTokenGasLimit(
    val gas_limit: String = "0",
)
