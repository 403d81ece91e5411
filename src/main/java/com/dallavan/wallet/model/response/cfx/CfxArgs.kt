/*
 * CFX transaction arguments, all immutable Strings; storage_limit defaults to "0" when not passed.
 */
package com.dallavan.wallet.model.response.cfx

data class CfxArgs(
    val nonce: String = "",
    val chain_id: String = "",
    val epoch_number: String = "",
    val storage_limit: String = "0",
)
