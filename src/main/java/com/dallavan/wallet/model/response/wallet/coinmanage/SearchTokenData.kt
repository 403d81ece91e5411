/*
 * Search result payload holding the current type, the filter chips and the matched tokens.
 */
package com.dallavan.wallet.model.response.wallet.coinmanage

data class SearchTokenData(
    var current_type: String = "",
    var token_filter: MutableList<TokenFilter>? = null,
    var data: MutableList<SearchTokenItem>? = null)
