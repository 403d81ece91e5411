/*
 * Small helpers for reading a size from iterables without iterating, and for joining nested
 * iterables into one list.
 */
package com.walletconnect

/**
 * Only a Collection exposes a size directly; any other iterable yields the fallback.
 */
@PublishedApi
internal fun <T> Iterable<T>.sizeOrDefault(default: Int): Int = if (this is Collection<T>) this.size else default

@PublishedApi
internal fun <T> Iterable<T>.sizeOrNull(): Int? = if (this is Collection<T>) this.size else null

/**
 * Inner iterables are appended in order; an empty outer iterable gives an empty list.
 */
fun <T> Iterable<Iterable<T>>.flatten(): List<T> {
    val result = ArrayList<T>()
    for (element in this) {
        result.addAll(element)
    }
    return result
}
