package com.dallavan.wallet.util.wallet

import org.bouncycastle.math.ec.rfc8032.Ed25519
import wallet.core.jni.Base58
import java.security.MessageDigest

/**
 * Solana associated token accounts: the account an owner holds a mint's tokens in, derived as a
 * program address of the associated-token-account program from (owner, token program, mint).
 */
object AddressUtils {

    private const val TOKEN_PROGRAM_ID = "TokenkegQfeZyiNwAJbNbGKPFXCWuBvf9Ss623VQ5DA"
    private const val ASSOCIATED_TOKEN_PROGRAM_ID = "ATokenGPvbdGVxr1b2hvZbsiqW5xWH25efTNsLJA8knL"

    /** The associated token account of [owner] for [mint] (both base58). */
    @JvmStatic
    fun defaultTokenAddress(mint: String, owner: String): String {
        val seeds = listOf(
            Base58.decodeNoCheck(owner),
            Base58.decodeNoCheck(TOKEN_PROGRAM_ID),
            Base58.decodeNoCheck(mint)
        )
        val programId = Base58.decodeNoCheck(ASSOCIATED_TOKEN_PROGRAM_ID)
        for (bump in 255 downTo 0) {
            val digest = MessageDigest.getInstance("SHA-256")
            seeds.forEach { digest.update(it) }
            digest.update(byteArrayOf(bump.toByte()))
            digest.update(programId)
            digest.update("ProgramDerivedAddress".toByteArray())
            val candidate = digest.digest()
            // A program address must lie off the ed25519 curve, so that no private key signs for it.
            if (!Ed25519.validatePublicKeyPartial(candidate, 0)) {
                return Base58.encodeNoCheck(candidate)
            }
        }
        throw IllegalStateException("No program address for $owner / $mint")
    }

    /**
     * True when the token accounts to send from and to are the associated accounts of [fromAddress]
     * and [toAddress] for [mint].
     */
    @JvmStatic
    fun associatedValid(
        mint: String,
        fromAddress: String,
        toAddress: String,
        fromTokenAddress: String?,
        toTokenAddress: String?
    ): Boolean {
        return try {
            fromTokenAddress == defaultTokenAddress(mint, fromAddress)
                    && toTokenAddress == defaultTokenAddress(mint, toAddress)
        } catch (e: Exception) {
            false
        }
    }
}
