/*
 * Mutable record of one output with its box id, address index and type, script hex, transaction
 * id, confirmations and value.
 */
package com.dallavan.wallet.mode.response.ergo

data class ErgoUtxo(
    var address: String,
    var address_index: Int,
    var address_type: Int,
    var boxId: String,
    var confirmations: Long,
    var index: Int,
    var script_hex: String,
    var tx_id: String,
    var value: Long,
)
