/*
 * Holds a sent transaction's record id, explorer link and transaction id, each empty when absent.
 */
package com.dallavan.wallet.model.response.transaction

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class SendTxResponse(
    val _id: String = "",
    val explorer_url: String = "",
    val tx_id: String = "")
