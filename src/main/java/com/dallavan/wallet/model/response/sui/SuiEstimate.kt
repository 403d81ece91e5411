/*
 * Wraps a single tx_bytes string that must be given at construction.
 */
package com.dallavan.wallet.model.response.sui

import androidx.annotation.Keep

@Keep
data class SuiEstimate(val tx_bytes: String)
