/*
 * Pairs nonce and chain_id as Strings, each defaulting to "0" when absent.
 */
package com.dallavan.wallet.model.response.bsc

data class BSCNonce(
    val nonce: String = "0",
    val chain_id: String = "0"
)
