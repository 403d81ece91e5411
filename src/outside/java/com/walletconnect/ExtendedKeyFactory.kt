package com.walletconnect

import java.math.BigInteger
import java.security.InvalidKeyException
import java.security.KeyException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException

/**
 * Builds the master extended key from a seed, using HMAC-SHA512 keyed with the Bitcoin seed
 * constant.
 */
fun ByteArray.toExtendedKey(
    publicKeyOnly: Boolean = false,
    testnet: Boolean = false
): ExtendedKey {
    try {
        val digest = MacFactory
            .create(HmacAlgorithm.SHA512, Bip32Constants.BITCOIN_SEED)
            .compute(this)

        // First half of the digest is the key, second half is the chain code
        val intermediaryKeyBytes = digest.copyOfRange(0, 32)
        val chainCodeBytes = digest.copyOfRange(32, 64)

        // The master key must be below the curve order n
        val keyBigInt = BigInteger(1, intermediaryKeyBytes)
        // A key at or above the curve order n is invalid for secp256k1, so derivation fails
        // instead of reducing it.
        val n = CurveParams.getInstance().n

        if (keyBigInt >= n)
            throw KeyException(
                "Master key creation resulted in a key with higher " +
                        "modulus. Suggest deriving the next increment."
            )

        // Infer public key
        val publicKey = PublicKeyDerivation.derive(PrivateKey2.fromBytes(intermediaryKeyBytes))

        // The public-only form stores a zero private part and uses the public version bytes.
        val extendedKey: ExtendedKey = if (publicKeyOnly) {
            ExtendedKey(
                EcPoint(PrivateKey2.fromInteger(BigInteger.ZERO), publicKey.y),
                chainCodeBytes,
                0.toByte(), // marks master keys
                0, // marks master keys
                0, // marks master keys
                version =
                if (testnet) Bip32Constants.TEST_PUBLIC_VERSION else Bip32Constants.MAIN_PUBLIC_VERSION
            )
        } else {
            // Depth, fingerprint and child index are all zero because this is the master key.
            ExtendedKey(
                publicKey,
                chainCodeBytes,
                0.toByte(), // marks master keys
                0, // marks master keys
                0, // marks master keys
                version =
                if (testnet) Bip32Constants.TEST_PRIVATE_VERSION else Bip32Constants.MAIN_PRIVATE_VERSION
            )
        }

        return extendedKey

    } catch (e: NoSuchAlgorithmException) {
        throw KeyException(e)
    } catch (e: NoSuchProviderException) {
        throw KeyException(e)
    } catch (e: InvalidKeyException) {
        throw KeyException(e)
    }
}
