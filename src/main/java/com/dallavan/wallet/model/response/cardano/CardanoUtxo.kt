/*
 * One unspent Cardano output: the address that owns it, the source transaction id and output
 * index, and its amount.
 */
package com.dallavan.wallet.model.response.cardano

data class CardanoUtxo(
    var address: String,
    var address_index: Int,
    var address_type: Int,
    var confirmations: Long,
    var index: Long,
    var tx_id: String,
    var value: Long,
)
