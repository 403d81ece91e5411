/*
 * Bundles chart data with coin info, which may be null.
 */
package com.dallavan.wallet.mode.cmc

data class CMCCombinationData(var chartData: CMCChartData, var infoData: CMCCoinInfo?)
