/*
 * Describes one Cardano unspent output; confirmations and value are Long, while the indexes and
 * address type are Int.
 */
package com.dallavan.wallet.mode.response.cardano

data class CardanoUtxo (
    var address: String,
    var address_index: Int,
    var address_type: Int,
    var confirmations: Long,
    var index: Int,
    var tx_id: String,
    var value: Long
        )
