/*
 * Groups a creation height, a default fee as both Long and String, and a fee address.
 */
package com.dallavan.wallet.mode.response.ergo

data class ErgoChainArgs(
    var creationHeight: Int,
    var defaultFee: Long,
    var defaultFeeShow: String,
    var feeAddress: String,
)
