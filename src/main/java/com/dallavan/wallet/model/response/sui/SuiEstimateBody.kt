/*
 * Wraps one raw transaction string under the field name tx_Raw.
 */
package com.dallavan.wallet.model.response.sui

import androidx.annotation.Keep

@Keep
data class SuiEstimateBody(val tx_Raw: String)
