package com.walletconnect

/**
 * A sequence that yields the values of the underlying [sequence] for as long as
 * they satisfy the given [predicate], and ends at the first value that does not.
 */
class FilteringSequence<T>(val sequence: Sequence<T>, val predicate: (T) -> Boolean) : Sequence<T> {
    /**
     * Each call starts a fresh pass over the underlying sequence.
     */
    override fun iterator(): Iterator<T> = object : Iterator<T> {
        val iterator = sequence.iterator()
        // -1 -> not calculated
        //  0 -> no more elements
        //  1 -> nextItem is set up
        var state: Int = -1
        // Presence is tracked by state rather than by null, since T may be nullable.
        var nextItem: T? = null

        private fun calcNext() {
            if (iterator.hasNext()) {
                val item: T = iterator.next()
                val result = predicate(item)
                if (result) {
                    nextItem = item
                    state = 1
                    return
                }
            }
            // State then stays 0, so the failing element is consumed and dropped, and nothing
            // further is pulled.
            state = 0
        }

        override fun next(): T {
            if (state == -1)
                calcNext()
            if (state == 0)
                throw NoSuchElementException()
            @Suppress("UNCHECKED_CAST")
            val result = nextItem as T
            nextItem = null
            state = -1
            return result
        }

        override fun hasNext(): Boolean {
            if (state == -1)
                calcNext()
            return state == 1
        }
    }
}
