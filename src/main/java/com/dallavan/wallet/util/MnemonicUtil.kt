/*
 * Builds and recognizes encrypted mnemonic QR payloads. encryptQRMnemonicV2 derives a key from the
 * QR password with scrypt, encrypts the mnemonic with AES-CTR and Base64-encodes a byte layout
 * that starts with version byte 2. isValidQRMnemonic accepts that first byte or a plain
 * "viamnemonic:" prefix.
 */
package com.dallavan.wallet.util

import android.text.TextUtils
import android.util.Base64
import com.dallavan.wallet.util.crypto.aes.NumericUtil
import wallet.core.jni.AES
import wallet.core.jni.Hash
import wallet.core.jni.SCRYPT

object MnemonicUtil {

    fun encryptQRMnemonicV2(
        mnemonic: String?,
        qrPwd: String,
        pwdRemind: String,
        iv: ByteArray = NumericUtil.generateRandomBytes(16),
        salt: ByteArray = NumericUtil.generateRandomBytes(32)
    ): String {
        try {
            if (TextUtils.isEmpty(mnemonic) || TextUtils.isEmpty(qrPwd)) return ""
            val cipherVersion = byteArrayOf(0x02)
            val derivedKey = SCRYPT.scrypt(qrPwd.toByteArray(), salt, 4096, 8, 6, 32)
            // The length is stored in one byte, so a reminder longer than 255 bytes cannot be
            // encoded and yields an empty result.
            if (pwdRemind.toByteArray().size > 255) return ""
            val encryptPwdLen = byteArrayOf(pwdRemind.toByteArray().size.toByte())
            val encryptedData = AES.encryptCTR(derivedKey, mnemonic!!.toByteArray(), iv) ?: return ""
            // The mac is taken over the last 16 bytes of the derived key followed by the
            // ciphertext.
            val mac = Hash.keccak256(derivedKey.copyOfRange(derivedKey.size - 16, derivedKey.size) + encryptedData)
            // The layout is version, reminder length, reminder bytes, iv (16 bytes by default),
            // salt (32 bytes by default), then the 32-byte Keccak-256 mac and the ciphertext. With
            // the defaults and a 3-byte reminder, 85 bytes precede the ciphertext.
            val header = cipherVersion + encryptPwdLen + pwdRemind.toByteArray() + iv + salt
            return Base64.encodeToString(header + mac + encryptedData, Base64.NO_WRAP)
        } catch (e: Exception) {
            LogUtil.e(e.message)
        }
        return ""
    }

    fun isValidQRMnemonic(qrCode: String?): Boolean {
        if (qrCode.isNullOrEmpty()) return false

        if ((qrCode.startsWith("viamnemonic:"))) {
            return true
        }
        try {
            // Only the version byte written by encryptQRMnemonicV2 is checked. Input that is not
            // valid Base64 throws and is reported as false.
            val codeArray = Base64.decode(qrCode, Base64.NO_WRAP) ?: return false
            if (codeArray.isEmpty()) return false
            return (codeArray[0] == 2.toByte())
        } catch (e: Exception) {
            LogUtil.e(e)
            return false
        }
    }

}
