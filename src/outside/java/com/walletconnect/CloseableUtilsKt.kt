/*
 * Closes a nullable Closeable, adding any close failure to an existing cause as suppressed instead
 * of replacing it.
 */
package com.walletconnect

import java.io.Closeable

internal inline fun Closeable?.closeFinally(cause: Throwable?) = when {
    this == null -> {}
    cause == null -> close()
    else ->
        try {
            close()
        } catch (closeException: Throwable) {
            ThrowableCompat.addSuppressed(cause, closeException)
        }
}
