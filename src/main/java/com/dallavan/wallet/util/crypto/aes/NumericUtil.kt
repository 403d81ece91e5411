package com.dallavan.wallet.util.crypto.aes

import java.security.MessageDigest
import java.security.SecureRandom

/**
 * Random bytes and digests for the mnemonic backup encryption.
 */
object NumericUtil {
    private val random = SecureRandom()

    @JvmStatic
    fun generateRandomBytes(size: Int): ByteArray = ByteArray(size).also { random.nextBytes(it) }

    /** The MD5 digest (16 bytes, an AES-128 key) of the text's UTF-8 bytes. */
    @JvmStatic
    fun stringToMD5(text: String): ByteArray =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
}
