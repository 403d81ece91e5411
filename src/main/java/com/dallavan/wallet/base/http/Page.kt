/*
 * Paged response model with page counters and an item list; every field has a default, so missing
 * JSON keys fall back to it.
 */
package com.dallavan.wallet.base.http

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class Page<T>(
    var curr_page: Int = 0,
    var has_next: Boolean = false,
    var total: Int = 0,
    var total_page: Int = 0,
    var data: List<T> = emptyList(),
)
