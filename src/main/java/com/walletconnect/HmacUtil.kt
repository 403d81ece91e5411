/*
 * Produces signatures. hmacSha256 turns a key and message into a hex HMAC-SHA256. buildSignature
 * joins a wallet id, server time, method and path with colons and signs the result under the key
 * HmacKeyStore returns for that id. signBitcoinMessage hashes a prefixed, length-tagged message
 * with double SHA-256, signs it with a wallet-core private key and returns Base64. The object
 * holds no state.
 */
package com.walletconnect

import android.util.Base64
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.crypto.CurveUtil
import org.bitcoinj.core.VarInt
import com.dallavan.wallet.util.wallet.Numeric
import java.nio.charset.Charset
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import wallet.core.jni.Curve
import wallet.core.jni.Hash
import wallet.core.jni.PrivateKey

object HmacUtil {

    @JvmStatic
    fun hmacSha256(key: String, msg: String): String {
        // Any failure while creating or using the Mac is logged and rethrown, so the caller gets
        // an exception instead of an empty string.
        return try {
            val mac = Mac.getInstance("HmacSHA256")
            // Key and message are both encoded as UTF-8, so the same text always yields the same
            // bytes, whatever the platform's default charset.
            mac.init(SecretKeySpec(key.toByteArray(Charset.forName("UTF-8")), "HmacSHA256"))
            mac.update(msg.toByteArray(Charset.forName("UTF-8")))
            Numeric.toHexString(mac.doFinal(), false)
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    @JvmStatic
    fun buildSignature(wid: String, serverTime: Long, method: String, path: String): String {
        // The signed text is wid:serverTime:method:path; for example, w1, 1700, GET and /a give
        // w1:1700:GET:/a. Changing the order or the separators changes the signature.
        val sb = StringBuilder()
        sb.append(wid)
        sb.append(":")
        sb.append(serverTime)
        sb.append(":")
        sb.append(method)
        sb.append(":")
        sb.append(path)
        val key = HmacKeyStore.getHmacKey(wid)
        LogUtil.e("HmacUtil", sb.toString())
        return hmacSha256(key, sb.toString())
    }

    fun signBitcoinMessage(key: PrivateKey, message: String, curve: String): String? {
        LogUtil.d("HmacUtil", "curve = $curve")
        LogUtil.d("HmacUtil", "message = $message")
        var result: String? = null

        val prefixData = "\u0018Bitcoin Signed Message:\n".toByteArray(Charset.forName("UTF-8"))
        LogUtil.d("HmacUtil", "prefixData = " + Numeric.toHexString(prefixData, false))
        if (prefixData.isNotEmpty()) {
            val msgData = message.toByteArray(Charset.forName("UTF-8"))
            if (msgData.isNotEmpty()) {
                // The message length is written as a Bitcoin VarInt between the prefix and the
                // message; an empty message returns null.
                val messageVISizeData = VarInt(msgData.size.toLong()).encode()
                if (messageVISizeData.isNotEmpty()) {
                    val data = prefixData + messageVISizeData + msgData
                    LogUtil.d("HmacUtil", "messageVISizeData = " + Numeric.toHexString(messageVISizeData, false))
                    LogUtil.d("HmacUtil", "msgData = " + Numeric.toHexString(msgData, false))
                    LogUtil.d("HmacUtil", "data = " + Numeric.toHexString(data, false))
                    val hash: ByteArray = Hash.sha256SHA256(data)
                    LogUtil.d("HmacUtil", "hash = " + Numeric.toHexString(hash, false))
                    val nativeCurve: Curve = CurveUtil.getNativeCurve(curve)
                    val signature: ByteArray = key.sign(hash, nativeCurve)
                    LogUtil.d("HmacUtil", "signature = " + Numeric.toHexString(signature))
                    // For secp256k1, a 65-byte signature's last byte, plus 31, becomes the first
                    // byte, and bytes 0..63 shift right by one; a final byte of 1 gives a leading
                    // 32. Any other length returns null, and other curves are Base64-encoded
                    // unchanged.
                    when (nativeCurve) {
                        Curve.SECP256K1 -> {
                            //calculate v
                            if (signature.size != 65) {
                                return null
                            }

                            val v = 31 + signature[signature.size - 1]
                            val signatureV = ByteArray(signature.size)
                            for (i in signatureV.indices) {
                                signatureV[i] = if (i == 0) v.toByte() else signature[i - 1]
                            }
                            result = Base64.encodeToString(signatureV, Base64.NO_WRAP)
                        }
                        else -> {
                            result = Base64.encodeToString(signature, Base64.NO_WRAP)
                        }
                    }
                    LogUtil.d("HmacUtil", "result = $result")
                    return result
                }
            }
        }
        return null
    }
}
