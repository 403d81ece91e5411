package com.dallavan.wallet.model.cmc

/**
 * Holds prices as strings, so callers parse them before any arithmetic.
 */
data class CMCChartData(
    var prices: List<CMCPrice>,
    var current_price: String,
    var diff: String,
    var percent: String
)
