/*
 * Walks from first towards last by step and yields last itself. An empty range throws on the first
 * nextLong.
 */
package com.walletconnect

import java.util.NoSuchElementException

/**
 * An `Iterator` over a sequence of values of type `Long`.
 */
internal class LongProgressionIterator(first: Long, private val last: Long, private val step: Long) : LongIterator() {
    private var hasMore = if (step > 0) first <= last else first >= last
    private var next = if (hasMore) first else last

    override fun hasNext(): Boolean = hasMore

    /**
     * For example, first 1, last 5, step 2 yields 1, 3, 5. Only reaching a value equal to last
     * clears hasMore.
     */
    override fun nextLong(): Long {
        val value = next
        if (value == last) {
            if (!hasMore) throw NoSuchElementException()
            hasMore = false
        }
        else {
            next += step
        }
        return value
    }
}
