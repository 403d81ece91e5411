/*
 * Encrypts a mnemonic into a Base64 QR payload and reads it back, using a password stretched with
 * scrypt, AES in CTR mode and a keccak256 MAC. A payload is version byte 2, then a one-byte
 * reminder length, the reminder, iv, salt, MAC and ciphertext, as written by encryptQRMnemonicV2.
 * decryptQRMnemonic routes input by format, and getMnemonicPwdRemind reads the reminder without
 * the password. Errors are logged and returned as "".
 */
package com.dallavan.wallet.util.wallet

import android.text.TextUtils
import android.util.Base64
import com.dallavan.wallet.util.crypto.aes.NumericUtil
import com.walletconnect.AppLogger
import java.nio.charset.StandardCharsets
import java.util.Arrays
import wallet.core.jni.AES
import wallet.core.jni.Hash
import wallet.core.jni.SCRYPT

object StoredKeyUtils {

    /**
     * Strings with the "viamnemonic:" prefix go to StoredKeyUtil; the rest are decoded as Base64
     * and dispatched on their first byte. Only version 2 is handled, and any other version, bad
     * Base64 or thrown error gives "".
     */
    fun decryptQRMnemonic(qrCode: String, qrPwd: String): String {
        if (qrCode.isEmpty()) {
            return ""
        }
        try {
            if (qrCode.startsWith("viamnemonic:")) {
                return StoredKeyUtil.decryptQRMnemonic(qrCode, qrPwd)
            }
            val data = Base64.decode(qrCode, Base64.NO_WRAP) ?: return ""
            if (data.isEmpty()) {
                return ""
            }
            return when (data[0]) {
                // The Base64 string, not the decoded bytes, is passed on, so decryptQRMnemonicV2
                // decodes it a second time.
                2.toByte() -> decryptQRMnemonicV2(qrCode, qrPwd)
                else -> {""}
            }
        } catch (e: java.lang.Exception) {
            AppLogger.logError(this, e.message)
            return ""
        }
    }

    fun decryptQRMnemonicV2(cipherText: String?, qrPwd: String): String {
        try {
            if (TextUtils.isEmpty(cipherText) || TextUtils.isEmpty(qrPwd)) {
                return ""
            }

            // Layout: version, remind length, remind, iv (16), salt (32), mac (32), cipher
            val decode = Base64.decode(cipherText, Base64.NO_WRAP)
            val decodeNumber = decode[0]
            // The reminder length is one byte read as unsigned, so 0..255 bytes read back correctly.
            val pwdRemindLength = decode[1].toInt() and 0xFF
            // For a 5-byte reminder the slices are: reminder 2..7, iv 7..23, salt 23..55, MAC
            // 55..87, and ciphertext from 87 to the end. Input shorter than the header makes
            // copyOfRange throw, and the catch turns that into "".
            val pwdRemind = decode.copyOfRange(2, pwdRemindLength + 2)
            val iv = decode.copyOfRange(pwdRemindLength + 2, pwdRemindLength + 18)
            val salt = decode.copyOfRange(pwdRemindLength + 18, pwdRemindLength + 50)
            val macCheck = decode.copyOfRange(pwdRemindLength + 50, pwdRemindLength + 82)
            val cipher = decode.copyOfRange(pwdRemindLength + 82, decode.size)

            // Cost 4096, block size 8, parallelism 6 and a 32-byte output must match
            // encryptQRMnemonicV2, or the MAC check fails even for the right password.
            val derivedKey = SCRYPT.scrypt(qrPwd.toByteArray(charset = Charsets.UTF_8), salt, 4096, 8, 6, 32)

            // A wrong password derives a different key, so it is rejected here with "" before any
            // garbled plaintext is produced.
            val cipherCheck: ByteArray = derivedKey.copyOfRange(derivedKey.size - 16, derivedKey.size) + cipher
            cipherCheck.let {
                if (!Arrays.equals(Hash.keccak256(it), macCheck)) {
                    return ""
                }
            }
            val data = AES.decryptCTR(derivedKey, cipher, iv) ?: return ""
            return String(data, StandardCharsets.UTF_8)
        } catch (e: java.lang.Exception) {
            AppLogger.logError(this, e.message)
            return ""
        }
    }

    /**
     * The iv and salt default to fresh random bytes, so repeated calls give different output
     * unless both are passed in. An empty mnemonic or password, an overlong reminder or a thrown
     * error gives "".
     */
    fun encryptQRMnemonicV2(mnemonic: String?, qrPwd: String, pwdRemind: String, iv: ByteArray = NumericUtil.generateRandomBytes(16), salt: ByteArray = NumericUtil.generateRandomBytes(32)): String {
        try {
            if (TextUtils.isEmpty(mnemonic) || TextUtils.isEmpty(qrPwd)) {
                return ""
            }
            val protocol = byteArrayOf(2.toByte())
            val dk: ByteArray = SCRYPT.scrypt(qrPwd.toByteArray(charset = Charsets.UTF_8), salt, 4096, 8, 6, 32)
            val remindBuffer: ByteArray = pwdRemind.toByteArray(Charsets.UTF_8)
            // The length is stored in one byte, so a reminder over 255 UTF-8 bytes cannot be
            // encoded and yields "".
            if (remindBuffer.size > 255) {
                return ""
            }
            // Sizes 128..255 become negative bytes here, and readers mask with 0xFF, so 200 is
            // stored as -56 and read back as 200.
            val remindLength = byteArrayOf(remindBuffer.size.toByte())
            val data: ByteArray = AES.encryptCTR(dk, mnemonic!!.toByteArray(charset = Charsets.UTF_8), iv) ?: return ""
            val mac: ByteArray = Hash.keccak256(dk.copyOfRange(dk.size - 16, dk.size) + data)
            val header = protocol + remindLength + remindBuffer + iv + salt
            return Base64.encodeToString(header + mac + data, Base64.NO_WRAP)

        } catch (e: java.lang.Exception) {
            AppLogger.logError(this, e.message)
            return ""
        }
    }

    /**
     * For the prefixed form the reminder is the text after the first comma, or "" if there is no
     * comma. For version 2 it is the cleartext header field, and other versions or a truncated
     * header give "".
     */
    fun getMnemonicPwdRemind(qrCode: String?): String {
        if (qrCode == null || qrCode.isEmpty()) {
            return ""
        }
        if (qrCode.startsWith("viamnemonic:")) {
            val index = qrCode.indexOf(",")
            return if (index != -1) {
                qrCode.substring(index + 1)
            } else ""
        }
        val decode = try {
            Base64.decode(qrCode, Base64.NO_WRAP)
        } catch (e: java.lang.Exception) {
            AppLogger.logError(this, e.message)
            null
        } ?: return ""
        if (decode.isEmpty()) {
            return ""
        }

        var pwdRemindContent = ""
        try {
            when (decode[0]) {
                2.toByte() -> {
                    val pwdRemindLength = decode[1].toInt() and 0xFF
                    pwdRemindContent = String(decode.copyOfRange(2, pwdRemindLength + 2), StandardCharsets.UTF_8)
                }
            }
        } catch (e: java.lang.Exception) {
            AppLogger.logError(this, e.message)
        }
        return pwdRemindContent
    }
}
