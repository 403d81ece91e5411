/*
 * Search result with a current type and nullable filter and item lists.
 */
package com.dallavan.wallet.mode.response.wallet.coinmanage

data class SearchTokenData(
    var current_type: String = "",
    var token_filter: MutableList<TokenFilter>? = null,
    var data: MutableList<SearchTokenItem>? = null
)
