package com.dallavan.wallet.module.walletconnect.models.solana

import wallet.core.jni.Base58

/**
 * A Solana account key: the raw key bytes of a Base58 address.
 */
class SolanaPublicKey(key: String) {
    val pubkey: ByteArray = Base58.decodeNoCheck(key)
        ?: throw IllegalArgumentException("Invalid public key input")

    fun toBase58(): String = Base58.encodeNoCheck(pubkey)

    override fun equals(other: Any?): Boolean = other is SolanaPublicKey && pubkey.contentEquals(other.pubkey)

    override fun hashCode(): Int = pubkey.contentHashCode()

    override fun toString(): String = toBase58()
}
