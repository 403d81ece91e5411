/*
 * Groups price points with current price, diff and percent strings.
 */
package com.dallavan.wallet.mode.cmc

data class CMCChartData(
    var prices: List<CMCPrice>,
    var current_price: String,
    var diff: String,
    var percent: String
)
