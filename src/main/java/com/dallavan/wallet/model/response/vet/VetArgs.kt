/*
 * Groups transaction parameters. Every field defaults to zero or an empty string when it is not
 * supplied.
 */
package com.dallavan.wallet.model.response.vet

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
