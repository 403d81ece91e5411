package com.dallavan.wallet.module.walletconnect.encrypt

import com.dallavan.wallet.module.walletconnect.models.WCEncryptionPayload
import com.dallavan.wallet.util.wallet.Numeric
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The WalletConnect v1 payload cipher: AES-256-CBC with PKCS#7 padding (named PKCS5 by the JCE,
 * the same padding for 16-byte blocks) and an HMAC-SHA256 over ciphertext and iv.
 */
object WCCipher {
    private const val CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding"
    private const val MAC_ALGORITHM = "HmacSHA256"

    fun encrypt(data: ByteArray, key: ByteArray): WCEncryptionPayload {
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(CIPHER_ALGORITHM)
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        val encrypted = cipher.doFinal(data)
        return WCEncryptionPayload(
            data = Numeric.toHexString(encrypted, false),
            hmac = Numeric.toHexString(hmac(encrypted, iv, key), false),
            iv = Numeric.toHexString(iv, false)
        )
    }

    /** The plain bytes of [payload]; a payload whose HMAC does not match is refused. */
    fun decrypt(payload: WCEncryptionPayload, key: ByteArray): ByteArray {
        val data = Numeric.hexStringToByteArray(payload.data)
        val iv = Numeric.hexStringToByteArray(payload.iv)
        if (!MessageDigest.isEqual(hmac(data, iv, key), Numeric.hexStringToByteArray(payload.hmac))) {
            throw IllegalArgumentException("Invalid HMAC")
        }
        val cipher = Cipher.getInstance(CIPHER_ALGORITHM)
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        return cipher.doFinal(data)
    }

    private fun hmac(data: ByteArray, iv: ByteArray, key: ByteArray): ByteArray {
        val mac = Mac.getInstance(MAC_ALGORITHM)
        mac.init(SecretKeySpec(key, MAC_ALGORITHM))
        mac.update(data)
        mac.update(iv)
        return mac.doFinal()
    }
}
