package com.walletconnect

import java.io.IOException

/**
 * A sink that passes IOExceptions to [onException] instead of throwing them, and drops
 * all writes after the first failure.
 */
internal class ErrorHandlingSink(
    delegate: Sink,
    val onException: (IOException) -> Unit
) : ForwardingSink(delegate) {
    /**
     * Never reset once set. Later writes are dropped, but flush and close still reach the
     * delegate.
     */
    var hasErrored = false

    override fun flush() {
        try {
            super.flush()
        } catch (e: IOException) {
            hasErrored = true
            onException(e)
        }

    }

    override fun write(source: Buffer, byteCount: Long) {
        if (hasErrored) {
            // Skipping consumes the bytes, so the caller's buffer drains as if they were written.
            source.skip(byteCount) // Eat the source.
        } else {
            try {
                super.write(source, byteCount)
            } catch (e: IOException) {
                hasErrored = true
                onException(e)
            }

        }
    }

    override fun close() {
        try {
            super.close()
        } catch (e: IOException) {
            hasErrored = true
            onException(e)
        }

    }
}
