/*
 * Expands bytes into a boolean array, most significant bit first, with eight entries per byte.
 */
package com.walletconnect

fun ByteArray.toBitArray(): BooleanArray {
    val result = BooleanArray(size * 8)
    for (index in indices) {
        for (bitIndex in 0 until 8) {
            result[index * 8 + bitIndex] = this[index].toInt() and (1 shl (7 - bitIndex)) != 0
        }
    }
    return result
}
