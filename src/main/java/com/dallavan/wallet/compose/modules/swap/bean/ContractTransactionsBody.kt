/*
 * Holds one string, tx_raw, whose property name is also its JSON key for Moshi.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonClass

@Keep
@StabilityInferred(parameters = 0)
@JsonClass(generateAdapter = true)
data class ContractTransactionsBody(
    val tx_raw: String
)
