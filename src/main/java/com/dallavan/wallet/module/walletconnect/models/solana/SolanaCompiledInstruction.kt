/*
 * An instruction whose program and accounts are indices into the message's account keys, with
 * Base58 data.
 */
package com.dallavan.wallet.module.walletconnect.models.solana

data class SolanaCompiledInstruction(
    val programIdIndex: Int,
    val accounts: List<Int>,
    val data: String,
)
