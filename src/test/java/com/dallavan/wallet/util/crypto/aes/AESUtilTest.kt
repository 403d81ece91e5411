/*
 * Encrypts a secret with AES-CBC, using an MD5 of a password as the key and a random 16-byte IV.
 * The same password must decrypt it. A different password must either fail the padding check or
 * yield other bytes.
 */
package com.dallavan.wallet.util.crypto.aes

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import javax.crypto.BadPaddingException

class AESUtilTest {

    @Test
    fun backupDecryptsWithItsPasswordOnly() {
        val iv = NumericUtil.generateRandomBytes(16)
        val secret = "abandon ability able about above absent".toByteArray()
        val sealed = AESUtil.encryptByCBC(secret, NumericUtil.stringToMD5("pw-1"), iv)
        assertEquals(String(secret), String(AESUtil.decryptByCBC(sealed, NumericUtil.stringToMD5("pw-1"), iv)))
        try {
            val wrong = AESUtil.decryptByCBC(sealed, NumericUtil.stringToMD5("pw-2"), iv)
            // A wrong key only passes the padding check by chance, and then the text differs.
            assertFalse(wrong.contentEquals(secret))
        } catch (expected: BadPaddingException) {
        }
    }
}
