/*
 * Holds a coin's details and links, with supply and market cap kept as strings.
 */
package com.dallavan.wallet.model.cmc

/**
 * is_cmc defaults to true when the caller omits it.
 */
data class CMCCoinInfo(
    var address: String,
    var circulating_supply: String,
    var explorer: String,
    var links: List<Link>,
    var market_cap: String,
    var provider_url: String,
    var total_supply: String,
    var website: String,
    var whitepaper: String,
    var is_cmc: Boolean = true
)
