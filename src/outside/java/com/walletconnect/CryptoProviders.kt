/*
 * Holds one lazily created instance for each crypto primitive. Each instance is built by calling
 * loadClass with a class name and casting the result to the expected type. The first read of a
 * property does the load, and later reads reuse it. A failed cast throws on that first read.
 */
package com.walletconnect

import org.kethereum.crypto.impl.kdf.PBKDF2
import org.kethereum.crypto.impl.kdf.SCrypt

object CryptoProviders {

    /**
     * Lazily loaded crypto provider implementations, shared by all callers.
     */
    val cipher: Cipher by lazy { loadClass("cipher.AESCipherImpl") as Cipher }

    val hmac: Hmac by lazy { loadClass("mac.HmacImpl") as Hmac }

    val keyPairGenerator: KeyPairGenerator by lazy { loadClass("ec.EllipticCurveKeyPairGenerator") as KeyPairGenerator }

    val ellipticCurve: EllipticCurve by lazy { loadClass("ec.EllipticCurve") as EllipticCurve }

    val signer: Signer by lazy { loadClass("ec.EllipticCurveSigner") as Signer }

    val pbkdf2: PBKDF2 by lazy { loadClass("kdf.PBKDF2Impl") as PBKDF2 }

    val scrypt: SCrypt by lazy { loadClass("kdf.SCryptImpl") as SCrypt }
}
