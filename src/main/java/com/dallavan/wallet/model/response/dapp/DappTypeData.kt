/*
 * Paged response holding one optional DAppType plus paging counters that default to zero.
 */
package com.dallavan.wallet.model.response.dapp

data class DappTypeData(
    var count: Int = 0,
    var curr_page: Int = 0,
    var data: DAppType? = null,
    var has_next: Boolean = false,
    var total: Int = 0,
    var total_page: Int = 0,
)
