package com.walletconnect

@JvmField
internal val STANDARD_ALPHABET: ByteArray = BinaryString
    .fromUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/")
    .bytes()

@JvmField
internal val URL_SAFE_ALPHABET: ByteArray = BinaryString
    .fromUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_")
    .bytes()

/**
 * URL_SAFE_ALPHABET differs only in its last two characters, '-' and '_' instead of '+' and '/'.
 */
internal fun ByteArray.encode(map: ByteArray = STANDARD_ALPHABET): String {
    // Every three input bytes become four characters, and a partial group is rounded up. For
    // example, 5 bytes give (5 + 2) / 3 * 4 = 8.
    val output = ByteArray((size + 2) / 3 * 4)
    // This is the largest multiple of three not above size. For 5 bytes it is 3, leaving 2 bytes
    // for the tail.
    val bound = size - size % 3
    var i = 0
    var o = 0
    while (i < bound) {
        // Obtain the next three bytes
        val b0 = this[i++].toInt()
        val b1 = this[i++].toInt()
        val b2 = this[i++].toInt()

        // Convert each byte to an index in the appropriate character map,
        // such that each 6 bits map to an ASCII character.
        output[o++] = map[(b0 and 0xFF shr 2).toByte().toInt()]
        // Infix calls group left to right, so this is ((b0 and 0xFF) shl 4) and 0x3F. The mask
        // with 0xFF drops the sign bits of a negative byte. For "Man" (0x4D 0x61 0x6E) the four
        // indexes are 19, 22, 5 and 46.
        output[o++] = map[(b0 and 0xFF shl 4 and 0x3F or (b1 and 0xFF shr 4)).toByte().toInt()]
        output[o++] = map[(b1 and 0xFF shl 2 and 0x3F or (b2 and 0xFF shr 6)).toByte().toInt()]
        output[o++] = map[(b2 and 0xFF and 0x3F).toByte().toInt()]
    }

    // If there are 1 or 2 input bytes remaining after emitting base64
    // characters for the largest block possible, we pad to a multiple of
    // four output characters using the `=` character.
    when (size - bound) {
        // No remaining bytes
        0 -> {
        }

        // If one byte remains, we only need to output two base64 characters and the padding
        1 -> {
            val b0 = this[i].toInt()

            // Convert byte to index in the appropriate character map.
            output[o++] = map[(b0 and 0xFF shr 2).toByte().toInt()]
            output[o++] = map[(b0 and 0xFF shl 4 and 0x3F).toByte().toInt()]
            output[o++] = '='.code.toByte()
            // Padding fills the output exactly, so o is not advanced after this last write.
            output[o] = '='.code.toByte()
        }

        // If two bytes remain, we need to output three base64 characters and the padding
        2 -> {
            val b0 = this[i++].toInt()
            val b1 = this[i].toInt()
            output[o++] = map[(b0 and 0xFF shr 2).toByte().toInt()]
            output[o++] = map[(b0 and 0xFF shl 4 and 0x3F or (b1 and 0xFF shr 4)).toByte().toInt()]
            output[o++] = map[(b1 and 0xFF shl 2 and 0x3F).toByte().toInt()]
            output[o] = '='.code.toByte()
        }
    }
    return output.toUtf8String()

}
