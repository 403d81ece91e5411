/*
 * Mutable holder for Polkadot chain parameters; the counters and versions are Long or Int starting
 * at zero, and both hashes start empty.
 */
package com.dallavan.wallet.model.response.transfer.polkadot

class PolkadotChainArgs {
    var block_number: Long = 0L
    var era_period: Long = 0L
    var spec_version: Int = 0
    var nonce: Long = 0L
    var transaction_version: Int = 0
    var genesis_hash: String = ""
    var block_hash: String = ""
    /**
     * The fee and weight figures stay strings, each defaulting to "0".
     */
    var fee_estimate: String = "0"
    var existential_eposit: String = "0"
    var extrinsic_base_weight: String = "0"
    var transaction_byte_fee: String = "0"
}
