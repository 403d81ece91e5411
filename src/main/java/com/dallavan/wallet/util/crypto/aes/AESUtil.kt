package com.dallavan.wallet.util.crypto.aes

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES in CBC mode with PKCS#5 padding.
 */
object AESUtil {
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

    @JvmStatic
    fun encryptByCBC(data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray = run(Cipher.ENCRYPT_MODE, data, key, iv)

    /** Throws when the key is wrong (the padding then doesn't check out). */
    @JvmStatic
    fun decryptByCBC(data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray = run(Cipher.DECRYPT_MODE, data, key, iv)

    private fun run(mode: Int, data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        return cipher.doFinal(data)
    }
}
