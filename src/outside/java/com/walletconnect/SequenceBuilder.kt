package com.walletconnect

import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

/**
 * Returns an iterator whose values are produced by running [block] as a coroutine,
 * with the iterator itself serving as the block's scope.
 */
public fun <T> iterator(block: suspend SequenceScope<T>.() -> Unit): Iterator<T> {
    val iterator = SequenceBuilderIterator<T>()
    // The coroutine is created but not started here. The iterator serves as both the block's
    // receiver and its completion.
    iterator.nextStep = block.createCoroutineUnintercepted(receiver = iterator, completion = iterator)
    return iterator
}

/**
 * Builds a [Sequence] lazily yielding values one by one.
 *
 * The `iterator()` function creates a new coroutine on each invocation, using the [block] as a coroutine body,
 * so the sequence can be iterated multiple times, each time starting the [block] anew.
 */
public fun <T> sequence(block: suspend SequenceScope<T>.() -> Unit): Sequence<T> = object : Sequence<T> {
    // Each call builds a new iterator, restarting block from the beginning.
    override fun iterator(): Iterator<T> = iterator(block)
}
