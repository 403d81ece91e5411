/*
 * Walks a DoubleArray front to back; reading past the end throws NoSuchElementException and leaves
 * the index unchanged.
 */
package com.walletconnect

internal class DoubleArrayIterator(private val array: DoubleArray) : DoubleIterator() {
    private var index = 0

    override fun hasNext() = index < array.size

    override fun nextDouble() = try { array[index++] } catch (e: ArrayIndexOutOfBoundsException) { index--; throw NoSuchElementException(e.message) }
}
