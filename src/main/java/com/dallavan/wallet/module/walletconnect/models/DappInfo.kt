/*
 * Holds a dapp's time-limit flag with default time and gas limits.
 */
package com.dallavan.wallet.module.walletconnect.models

import androidx.annotation.Keep

@Keep
data class DappInfo(
    val is_time_limit: Boolean = false,
    val default_time_limit: Int = 0,
    val default_gas_limit: Int = 0,
)
