/*
 * Encodes and decodes compact-u16 length prefixes for message serialization. encodeLength emits
 * the low 7 bits first, and decodeLength reverses it, returning the remaining input after the
 * prefix.
 */
package com.dallavan.wallet.module.walletconnect.models.solana

object SolanaShortvec {

    // Reads a compact-u16 length prefix, returning the length and the remaining bytes
    @JvmStatic
    fun decodeLength(bytes: ByteArray): Pair<Int, ByteArray> {
        var rest = bytes
        var len = 0
        var size = 0
        while (true) {
            // first() throws on an empty array, so the input must start with a complete prefix.
            val elem = rest.first()
            rest = rest.drop(1).toByteArray()
            // For bytes 0x80 0x01 the first adds 0, the second adds 1 shl 7, giving length 128.
            len = len or (elem.toInt() and 0x7f shl size * 7)
            size += 1
            if (elem.toInt() and 0x80 == 0) {
                break
            }
        }
        return Pair(len, rest)
    }

    // Encodes a length as compact-u16: 7 bits per byte, high bit marks continuation
    @JvmStatic
    fun encodeLength(len: Int): ByteArray {
        var rem_len = len
        // Scratch space; only the first offset bytes are kept at the end.
        val bytes = ByteArray(10)
        var offset = 0
        while (true) {
            var elem = rem_len and 0x7f
            rem_len = rem_len shr 7
            if (rem_len == 0) {
                // Each call also writes a zero high byte at offset+1; the next iteration
                // overwrites it, and the final copy drops it. For 300 this yields 0xAC then 0x02.
                uint16ToByteArrayLE(elem, bytes, offset++)
                break
            } else {
                elem = elem or 0x80
                uint16ToByteArrayLE(elem, bytes, offset++)
            }
        }
        val out = ByteArray(offset)
        System.arraycopy(bytes, 0, out, 0, offset)
        return out
    }

    @JvmStatic
    fun uint16ToByteArrayLE(value: Int, out: ByteArray, offset: Int) {
        out[offset] = (value and 0xff).toByte()
        out[1 + offset] = ((value shr 8) and 0xff).toByte()
    }
}
