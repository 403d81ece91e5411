package com.walletconnect

/**
 * A sequence that maps each element of [sequence] with [transformer] and yields the elements
 * of the iterators that [iterator] produces for the mapped values.
 */
internal class FlatMapSequence<T, R, E>(
    private val sequence: Sequence<T>,
    private val transformer: (T) -> R,
    private val iterator: (R) -> Iterator<E>
) : Sequence<E> {
    override fun iterator(): Iterator<E> {
        return object : Iterator<E> {
            val sourceIterator: Iterator<T> = sequence.iterator()
            var currentIterator: Iterator<E>? = null

            private fun advance(): Boolean {
                // Proactively discard the current iterator so we make sure to reach
                // the next one if it's empty.
                if (currentIterator?.hasNext() == false) currentIterator = null

                while (currentIterator == null) {
                    if (!sourceIterator.hasNext()) return false
                    // takeIf drops empty inner iterators, so the loop keeps pulling source
                    // elements until one has items or the source ends.
                    currentIterator = iterator(transformer(sourceIterator.next())).takeIf { it.hasNext() }
                }

                return true
            }

            /**
             * Not side-effect free: it may consume source elements and call transformer.
             */
            override fun hasNext(): Boolean {
                return advance()
            }

            override fun next(): E {
                if (!advance()) throw NoSuchElementException()

                // advance returned true, so currentIterator is non-null and has a next element.
                return currentIterator!!.next()
            }
        }
    }
}
