/*
 * Reads a single integer from JSON under the key total.
 */
package com.dallavan.wallet.model.exchange

import com.google.gson.annotations.SerializedName

data class ExchangeRecordDot(@SerializedName("total") val total: Int)
