package com.dallavan.wallet.module.walletconnect.models.solana

/**
 * One instruction of a transaction: the program called, the accounts it touches and its data.
 */
class SolanaTransactionInstruction(
    val programId: SolanaPublicKey,
    val keys: List<SolanaAccountMeta>,
    val data: ByteArray
)
