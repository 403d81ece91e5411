/*
 * Walks a LongArray in order and turns an out-of-range read into NoSuchElementException.
 */
package com.walletconnect

import java.util.NoSuchElementException

internal class LongArrayIterator(private val array: LongArray) : PrimitiveLongIterator() {

    private var index = 0

    override fun hasNext(): Boolean = index < array.size

    override fun nextLong(): Long = try {
        array[index++]
    } catch (e: ArrayIndexOutOfBoundsException) {
        // Undoes the post-increment so a failed read leaves index at array.size.
        index--
        throw NoSuchElementException(e.message)
    }
}
