/*
 * Holds a transaction id and an explorer URL, which Moshi maps to the JSON names tx_id and
 * explorer_url.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@StabilityInferred(parameters = 0)
@JsonClass(generateAdapter = true)
data class ContractTransactionsBean(
    @Json(name = "tx_id")
    val txId: String,
    @Json(name = "explorer_url")
    val explorerUrl: String
)
