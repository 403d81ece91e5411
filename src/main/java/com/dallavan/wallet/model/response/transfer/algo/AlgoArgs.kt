/*
 * Carries transfer arguments: three fee values, genesis id and hash, a valid round range, a
 * consensus version and a flat-fee flag.
 */
package com.dallavan.wallet.model.response.transfer.algo

data class AlgoArgs(
    val fee: Long = 0,
    val min_txn_fee: Long = 0,
    val suggested_txn_fee: Long = 0,
    val genesis_id: String = "",
    val genesis_hash: String = "",
    val first_round_valid: Long = 0,
    val last_round_valid: Long = 0,
    val consensus_version: String = "",
    val flat_fee: Boolean = false
)
