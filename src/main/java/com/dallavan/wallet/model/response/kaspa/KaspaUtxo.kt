/*
 * Describes one unspent output; its value is a String, while indexes and confirmations are
 * numeric.
 */
package com.dallavan.wallet.model.response.kaspa

data class KaspaUtxo(
    var address: String,
    var address_index: Int,
    var address_type: Int,
    var confirmations: Long,
    var index: Long,
    var script_hex: String,
    var tx_id: String,
    var value: String
)
