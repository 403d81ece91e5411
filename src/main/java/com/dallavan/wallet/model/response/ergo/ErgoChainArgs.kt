/*
 * Groups a creation height, a default fee with its display text, and a fee address.
 */
package com.dallavan.wallet.model.response.ergo

data class ErgoChainArgs(
    var creationHeight: Int,
    var defaultFee: Long,
    var defaultFeeShow: String,
    var feeAddress: String
)
