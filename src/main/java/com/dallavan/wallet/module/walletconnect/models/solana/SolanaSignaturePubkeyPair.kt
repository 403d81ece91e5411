package com.dallavan.wallet.module.walletconnect.models.solana

/**
 * A signature and the key of the account that made it.
 */
class SolanaSignaturePubkeyPair(
    val signature: ByteArray?,
    val publicKey: SolanaPublicKey
)
