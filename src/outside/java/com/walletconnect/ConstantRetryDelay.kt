package com.walletconnect

/**
 * A [RetryDelay] that uses a constant delay between retries.
 */
class ConstantRetryDelay(val durationMillis: Long) : RetryDelay {
    init {
        // Zero and negative delays are rejected when the object is built.
        require(durationMillis > 0) { "durationMillis, $durationMillis, must be positive" }
    }

    /**
     * The retry count is ignored, so every retry waits the same time.
     */
    override fun retryDelay(retryCount: Int) = durationMillis
}
