/*
 * Maps a source sequence lazily, one element per next() call. Each iterator() call starts a fresh
 * pass over the source. flatMap builds a FlatMapSequence from the same source and transformer
 * rather than wrapping this sequence.
 */
package com.walletconnect

/**
 * A sequence that yields the elements of [sequence] mapped with [transformer].
 */
internal class MappingSequence<T, R>(
    private val sequence: Sequence<T>,
    private val transformer: (T) -> R
) : Sequence<R> {
    override fun iterator(): Iterator<R> {
        return object : Iterator<R> {
            val sourceIterator: Iterator<T> = sequence.iterator()

            override fun hasNext() = sourceIterator.hasNext()
            override fun next() = transformer(sourceIterator.next())
        }
    }

    fun <E> flatMap(iterator: (R) -> Iterator<E>): Sequence<E> {
        return FlatMapSequence(sequence, transformer, iterator)
    }
}
