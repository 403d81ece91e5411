/*
 * Holds coin details as mutable strings, plus a list of links.
 */
package com.dallavan.wallet.mode.cmc

data class CMCCoinInfo(
    var address: String,
    var circulating_supply: String,
    var explorer: String,
    var links: List<Link>,
    var market_cap: String,
    var provider_url: String,
    var total_supply: String,
    var website: String,
    var whitepaper: String
)
