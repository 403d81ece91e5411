/*
 * Holds transaction parameters from a response, block reference, chain, gas and nonce; every field
 * has a default, so it builds with no arguments.
 */
package com.dallavan.wallet.mode.response.vet

data class VetArgs(
    val block_ref: Long = 0,
    val chain_id: Int = 0,
    val gas_price_min: Int = 0,
    val gas_price_max: Int = 0,
    val expiration: Int = 0,
    val gas_limit: Long = 0,
    val gas_estimate: Long = 0,
    val nonce: Long = 0,
    val base_gas_price: String = ""
)
