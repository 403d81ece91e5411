/*
 * Bundles a list of fee-rate and wait entries with slow, average and fast values, a congestion
 * flag and an update time.
 */
package com.dallavan.wallet.model.response.transfer.bitcoin

data class BitcoinFeesV2(
    var size: Int = 0,
    var congestion: Boolean = false,
    var feelist: List<BitcoinFeesV2Item> = ArrayList(),
    var slow: Long = 0L,
    var average: Long = 0L,
    var fast: Long = 0L,
    var update_time: Long = 0L
)
