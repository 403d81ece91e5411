/*
 * Paging wrapper for a token search, with counters, a next-page flag and the nested results.
 */
package com.dallavan.wallet.model.response.wallet.coinmanage

class SearchTokens {
    var count = 0
    var curr_page = 0
    var total = 0
    var total_page = 0
    var has_next = false
    var data: SearchTokenData? = null
}
