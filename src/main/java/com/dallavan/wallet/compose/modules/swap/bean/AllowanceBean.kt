/*
 * Holds one allowance value as a string, which Moshi reads from and writes to JSON.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonClass

@Keep
@StabilityInferred(parameters = 0)
@JsonClass(generateAdapter = true)
data class AllowanceBean(
    val allowance: String
)
