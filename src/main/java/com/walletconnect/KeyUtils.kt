package com.walletconnect

import android.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import wallet.core.jni.PrivateKey

/**
 * Derives a wallet's v2 secret key from its private key, so every device holding the wallet
 * derives the same key for the address book backup.
 */
object KeyUtils {

    const val KEY_VERSION = 2

    /** Base64 of HMAC-SHA256(private key, "addr_book_v2") and its version; null if it fails. */
    @JvmStatic
    fun pairOf(privateKey: PrivateKey): Pair<String, Int>? {
        return try {
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(privateKey.data(), "HmacSHA256"))
            val key = mac.doFinal("addr_book_v$KEY_VERSION".toByteArray(Charsets.UTF_8))
            Pair(Base64.encodeToString(key, Base64.NO_WRAP), KEY_VERSION)
        } catch (e: Exception) {
            null
        }
    }
}
