/*
 * Covers Numeric's hex helpers: reading hex that is quoted or of odd length, the fallbacks on bad
 * input, writing bytes with or without the 0x prefix, 64-digit ABI words, and byte reversal
 * zero-filled to a size.
 */
package com.dallavan.wallet.util.wallet

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.math.BigInteger

class NumericTest {

    @Test
    fun hexReadFromJsonTextIsUnquotedAndOddLengthIsPadded() {
        // eth_chainId read back with JsonElement.toString() keeps its quotes.
        assertEquals("56", Numeric.hexToDecimal("\"0x38\""))
        // Odd-length 0xabc is read as 0abc, giving bytes 0x0a and 0xbc.
        assertArrayEquals(byteArrayOf(0x0a, 0xbc.toByte()), Numeric.hexStringToByteArray("0xabc"))
        assertEquals("0", Numeric.hexToDecimal("not hex"))
        // Bad input to hexToDecimal gives "0", while empty input to hexToBigInteger gives null.
        assertNull(Numeric.hexToBigInteger(""))
    }

    @Test
    fun signaturesAreWrittenWithPrefixAndAbiWordsWithout() {
        assertEquals("0x00ff", Numeric.toHexString(byteArrayOf(0, -1)))
        assertEquals("00ff", Numeric.toHexString(byteArrayOf(0, -1), false))
        val word = Numeric.bigIntegerToHexWithZeroPadded(BigInteger("255"), 64)
        assertEquals(64, word.length)
        // 255 is ff, padded with zeros to 64 hex digits, which is one 32-byte word.
        assertEquals("ff", word.trimStart('0'))
        assertEquals("3e8", Numeric.decimalToHex("1000"))
    }

    @Test
    fun littleEndianAmountIsZeroFilledToSize() {
        val out = Numeric.reverseByteArray(byteArrayOf(0x01, 0x02), 4)
        // The bytes 01 02 reversed are 02 01, then zero-filled on the right to 4 bytes.
        assertArrayEquals(byteArrayOf(0x02, 0x01, 0, 0), out)
    }
}
