/*
 * Holds two flags from a chain status response, each false when the JSON omits it.
 */
package com.dallavan.wallet.model.response.transaction

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ChainStatusData(
  var status: Boolean = false,
  var enable_transfer: Boolean = false
)
