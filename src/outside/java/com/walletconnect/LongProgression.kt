package com.walletconnect

/**
 * A progression of values of type `Long`.
 */
public open class LongProgression

/**
 * @property first The first element in the progression.
 * @property last The last element in the progression (inclusive).
 * @property step The number by which each successive element in the progression increases. It cannot be zero.
 */
internal constructor
(
    start: Long,
    endInclusive: Long,
    /**
     * The step of the progression.
     */
    public val step: Long
) : Iterable<Long> {
    /**
     * Initializes the progression from start to endInclusive with the specified step.
     * Note that the [last] value can be equal to _endInclusive_ or be exactly before it, according to the chosen step.
     */
    init {
        if (step == 0L) throw kotlin.IllegalArgumentException("Step must be non-zero.")
        // A step of Long.MIN_VALUE has no positive counterpart, so negating it would overflow.
        if (step == Long.MIN_VALUE) throw kotlin.IllegalArgumentException("Step must be greater than Long.MIN_VALUE to avoid overflow on negation.")
    }

    public val first: Long = start

    // Last is the final value the step actually reaches, so it may fall short of endInclusive;
    // e.g. 1..10 step 4 gives 1, 5, 9.
    public val last: Long = lastElement(start, endInclusive, step)

    override operator fun iterator(): LongIterator = LongProgressionIterator(first, last, step)

    public companion object
}
