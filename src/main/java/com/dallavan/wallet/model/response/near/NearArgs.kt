/*
 * Carries a NEAR nonce together with an optional block hash string.
 */
package com.dallavan.wallet.model.response.near

data class NearArgs(
    val nonce: Long,
    val block_hash: String = ""
)
