/*
 * Walks the array from the front, one element per next call; hasNext stays true while index is
 * below the array size.
 */
package com.walletconnect

import java.util.NoSuchElementException

internal class ArrayIterator<T>(private val array: Array<T>) : Iterator<T> {

    var index = 0

    override fun hasNext(): Boolean = index < array.size

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the increment, so a failed read leaves index at the array size.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
