/*
 * Holds cfx chain arguments as strings; storage_limit defaults to "0", the rest to empty.
 */
package com.dallavan.wallet.mode.response.cfx

data class CfxArgs(
    val nonce: String = "",
    val chain_id: String = "",//chainID
    val epoch_number: String = "",
    val storage_limit: String = "0"
)
