/*
 * Bundles a raw transaction with note, recipient, value and contract strings; only note may be
 * null, and every field is mutable.
 */
package com.dallavan.wallet.model.response.sui

import androidx.annotation.Keep

@Keep
data class SuiTransactionBody(var tx_Raw: String,
                              var note: String?,

                              var to: String,
                              var value: String,
                              var contract: String)
