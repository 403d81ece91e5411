package com.walletconnect

/**
 * Instantiates an [Iterator] over the given [Array].
 */
public fun <T> iterator(array: Array<T>): Iterator<T> = ArrayIterator(array)
