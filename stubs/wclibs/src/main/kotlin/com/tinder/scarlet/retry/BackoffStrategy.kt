// Stand-in for Scarlet's reconnection backoff (see ../Scarlet.kt).
package com.tinder.scarlet.retry

interface BackoffStrategy {
    fun backoffDurationMillisAt(retryCount: Int): Long
}

class LinearBackoffStrategy(private val durationMillis: Long) : BackoffStrategy {
    override fun backoffDurationMillisAt(retryCount: Int): Long = durationMillis
}

/** Doubles from [initialDurationMillis] at each retry, up to [maxDurationMillis]. */
class ExponentialBackoffStrategy(
    private val initialDurationMillis: Long,
    private val maxDurationMillis: Long
) : BackoffStrategy {
    override fun backoffDurationMillisAt(retryCount: Int): Long =
        minOf(maxDurationMillis, initialDurationMillis shl minOf(retryCount, 30))
}
