/*
 * Holds one page of a paged response: counters, a next-page flag and that page's items, each
 * defaulting when absent.
 */
package com.dallavan.wallet.model.response.transaction

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BasePageData<T>(
    var count: Int = 0,
    var curr_page: Int = 0,
    var has_next: Boolean = false,
    var total: Int = 0,
    var total_page: Int = 0,
    var data: List<T>? = null
)
