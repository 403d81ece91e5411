/*
 * Obscures and restores short strings by shifting every UTF-16 character up or down by one or two
 * code points, and uses those shifts to assemble a header key that feeds a request signature. Each
 * encryptN is undone by the decryptN with the same suffix: the plain pair shifts by one, the "1"
 * pair by two, and the "2" and "3" pairs run in the opposite direction by one and two. The
 * signature hashes a caller's id and time together with that key, so headerKey must be built
 * before getXSIGN can finish.
 */
package com.dallavan.wallet.util

import com.dallavan.wallet.util.crypto.aes.NumericUtil
import com.dallavan.wallet.util.wallet.Numeric

object KeyUtil {
    @JvmStatic
    fun decrypt(sourceString: String): String {
        val chars = sourceString.toCharArray()
        val len = chars.size
        for (i in 0 until len) {
            val value = chars[i] - 1
            chars[i] = value.toChar()
        }
        return String(chars)
    }

    /**
     * Lowers each character by two and undoes encrypt1, so "cd" becomes "ab".
     */
    fun decrypt1(sourceString: String): String {
        val chars = sourceString.toCharArray()
        val len = chars.size
        for (i in 0 until len) {
            chars[i] = chars[i] - 2
        }
        return String(chars)
    }

    /**
     * Raises each character by one and undoes encrypt2, so "ab" becomes "bc".
     */
    fun decrypt2(sourceString: String): String {
        val chars = sourceString.toCharArray()
        val len = chars.size
        for (i in 0 until len) {
            chars[i] = chars[i] + 1
        }
        return String(chars)
    }

    /**
     * Raises each character by two and undoes encrypt3.
     */
    fun decrypt3(sourceString: String): String {
        val chars = sourceString.toCharArray()
        val len = chars.size
        for (i in 0 until len) {
            chars[i] = chars[i] + 2
        }
        return String(chars)
    }

    /**
     * Raises each character by one, so "ab" becomes "bc"; a string passed through this and then
     * decrypt comes back unchanged.
     */
    fun encrypt(sourceString: String): String {
        val chars = sourceString.toCharArray()
        val len = chars.size
        for (i in 0 until len) {
            val value = chars[i] + 1
            chars[i] = value.toChar()
        }
        return String(chars)
    }

    fun encrypt1(sourceString: String): String {
        val chars = sourceString.toCharArray()
        val len = chars.size
        for (i in 0 until len) {
            chars[i] = (chars[i] + 2).toChar()
        }
        return String(chars)
    }

    fun encrypt2(sourceString: String): String {
        val chars = sourceString.toCharArray()
        val len = chars.size
        for (i in 0 until len) {
            chars[i] = chars[i] - 1
        }
        return String(chars)
    }

    fun encrypt3(sourceString: String): String {
        val chars = sourceString.toCharArray()
        val len = chars.size
        for (i in 0 until len) {
            chars[i] = chars[i] - 2
        }
        return String(chars)
    }

    @JvmStatic
    val headerKey: String
        get() {
            val key = decrypt1("SW1{:Jli")
            val key2 = decrypt2("uep*z6A")
            val key3 = decrypt3("jTSpw")
            return decrypt(key + key2 + key3)
        }

    @JvmStatic
    fun getXSIGN(wid: String, time: String): String {
        return Numeric.toHexString(NumericUtil.stringToMD5(wid + time + headerKey), false)
    }
}
