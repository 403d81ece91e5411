package com.walletconnect

import android.util.Base64
import com.google.gson.JsonObject
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Builds the request entries of the wallet secret endpoints (batchcheck, batchget, batchpost) and
 * encrypts/decrypts the secret content kept on the server. Local copies hold the plain content.
 * Server content is "v2:" + Base64(iv | AES-GCM ciphertext) under the wallet's v2 key; content
 * without the prefix is read with the v1 hmac key of the wallet.
 */
object SecretPayload {

    private const val V2_PREFIX = "v2:"
    private const val IV_SIZE = 12

    @JvmStatic
    fun checkRequest(wid: String, key: String): JsonObject {
        val request = JsonObject()
        request.addProperty("w_id", wid)
        request.addProperty("key", key)
        return request
    }

    @JvmStatic
    fun batchGetRequest(wid: String, timeStamp: Long, methodPost: String, urlPost: String, key: String): JsonObject {
        val request = checkRequest(wid, key)
        request.addProperty("signature", HmacUtil.buildSignature(wid, timeStamp, methodPost, urlPost))
        return request
    }

    @JvmStatic
    fun batchPostRequest(
        wid: String,
        timeStamp: Long,
        methodPost: String,
        urlPost: String,
        key: String,
        content: String
    ): JsonObject {
        val request = batchGetRequest(wid, timeStamp, methodPost, urlPost, key)
        request.addProperty("content", content)
        return request
    }

    /** Encrypts plain content with a v2 key; an empty key or a failure gives "". */
    @JvmStatic
    fun encryptContent(content: String, keyHex: String): String {
        if (keyHex.isEmpty()) return ""
        return try {
            val iv = ByteArray(IV_SIZE)
            SecureRandom().nextBytes(iv)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(keyHex), GCMParameterSpec(128, iv))
            val sealed = cipher.doFinal(content.toByteArray(StandardCharsets.UTF_8))
            V2_PREFIX + Base64.encodeToString(iv + sealed, Base64.NO_WRAP)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Decrypts server content of wallet wid with the key its prefix names. A missing key or
     * content that does not decrypt gives "".
     */
    @JvmStatic
    fun decryptContent(content: String, wid: String): String {
        val v2 = content.startsWith(V2_PREFIX)
        val keyHex = HmacKeyStore.getHmacKey(wid, if (v2) "v2" else "")
        if (keyHex.isEmpty() || content.isEmpty()) return ""
        return try {
            val data = Base64.decode(if (v2) content.substring(V2_PREFIX.length) else content, Base64.NO_WRAP)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, aesKey(keyHex), GCMParameterSpec(128, data, 0, IV_SIZE))
            String(cipher.doFinal(data, IV_SIZE, data.size - IV_SIZE), StandardCharsets.UTF_8)
        } catch (e: Exception) {
            ""
        }
    }

    private fun aesKey(keyHex: String): SecretKeySpec {
        val digest = MessageDigest.getInstance("SHA-256").digest(keyHex.toByteArray(StandardCharsets.UTF_8))
        return SecretKeySpec(digest, "AES")
    }
}
