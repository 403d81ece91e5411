/*
 * Pairs a gas price string with a wait value, both defaulted.
 */
package com.dallavan.wallet.model.response.transfer.ethereum

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EthGasPriceItem(
    var gasprice:String="0",
    var waitsecend:Long=0
)
