/*
 * Carries a gas limit and block hash, both as strings, without defaults.
 */
package com.dallavan.wallet.model.response.sui

import androidx.annotation.Keep

@Keep
data class SuiArgs(val gas_limit: String, val block_hash: String)
