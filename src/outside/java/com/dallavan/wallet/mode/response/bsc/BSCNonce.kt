/*
 * Read-only nonce and chain_id, both strings that default to "0" if not given.
 */
package com.dallavan.wallet.mode.response.bsc

data class BSCNonce(
    val nonce: String = "0",
    val chain_id: String = "0"
)
