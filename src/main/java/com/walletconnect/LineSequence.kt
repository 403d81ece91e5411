/*
 * Exposes the lines of a BufferedReader as a lazy Sequence, reading one line only when the
 * iterator asks for it.
 */
package com.walletconnect

import java.io.BufferedReader

class LineSequence(
    private val reader: BufferedReader
) : Sequence<String> {
    /**
     * Every iterator reads from the same reader, so a second iteration continues where the first
     * one stopped.
     */
    override fun iterator(): Iterator<String> = object : Iterator<String> {
        var nextLine: String? = null
        var done = false

        override fun hasNext(): Boolean {
            // Reads ahead at most one line and caches it, and done stops further reads after EOF,
            // so repeated hasNext calls consume no extra lines.
            if (nextLine == null && !done) {
                nextLine = reader.readLine()
                if (nextLine == null) done = true
            }
            return nextLine != null
        }

        override fun next(): String {
            if (!hasNext()) {
                throw NoSuchElementException()
            }
            val answer = nextLine
            nextLine = null
            return answer!!
        }
    }
}
