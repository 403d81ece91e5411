/*
 * Wraps a list of chain strings, and Moshi generates its JSON adapter.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class SwapSupportChains(
    val chains: List<String>
)
