/*
 * Hands a whole sequence to subclasses by passing its iterator to collectIterator.
 */
package com.walletconnect

public abstract class SequenceCollector<T> {
    public abstract suspend fun emit(value: T)
    public abstract suspend fun collectIterator(iterator: Iterator<T>)

    public suspend fun collect(sequence: Sequence<T>): Unit = collectIterator(sequence.iterator())
}
