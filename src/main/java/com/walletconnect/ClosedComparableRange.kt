package com.walletconnect

/**
 * A range between two values. Both edges are included in the range.
 *
 * @param T the type of range endpoint. This type has to be [Comparable].
 */
interface ClosedComparableRange<T : Comparable<T>> {
    /** The minimum value in the range. **/
    val start: T

    /** The maximum value within the range. **/
    val endInclusive: T

    /** Checks whether the [value] is within the range. */
    operator fun contains(value: T): Boolean = value >= start && value <= endInclusive

    /** Checks whether the range is empty. **/
    fun isEmpty(): Boolean = start > endInclusive
}
