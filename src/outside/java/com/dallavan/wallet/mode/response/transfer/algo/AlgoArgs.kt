/*
 * Carries transfer parameters: fee amounts, genesis id and hash, a first-to-last valid round
 * range, consensus version and a flat-fee flag, each defaulting to zero, empty or false.
 */
package com.dallavan.wallet.mode.response.transfer.algo

data class AlgoArgs(val fee: Long = 0,
                    val min_txn_fee: Long = 0,
                    val suggested_txn_fee: Long = 0,
                    val genesis_id: String = "",
                    val genesis_hash: String = "",
                    val first_round_valid: Long = 0,
                    val last_round_valid: Long = 0,
                    val consensus_version: String = "",
                    val flat_fee: Boolean = false)
