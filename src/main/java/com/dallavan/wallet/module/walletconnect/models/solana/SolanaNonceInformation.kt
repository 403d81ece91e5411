/*
 * Pairs a nonce string with its accompanying transaction instruction.
 */
package com.dallavan.wallet.module.walletconnect.models.solana

class SolanaNonceInformation(
    val nonce: String,
    val nonceInstruction: SolanaTransactionInstruction
)
