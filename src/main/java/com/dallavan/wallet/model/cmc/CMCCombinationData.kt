/*
 * Pairs chart data with coin info, where the info may be null.
 */
package com.dallavan.wallet.model.cmc

data class CMCCombinationData(
    var chartData: CMCChartData,
    var infoData: CMCCoinInfo?
)
