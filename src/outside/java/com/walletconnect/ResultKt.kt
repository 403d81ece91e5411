package com.walletconnect

// Failures are carried as a plain value and rethrown by throwIfFailure.
internal fun failure(exception: Throwable): Any = Result.Failure(exception)

/**
 * Does nothing for any value that is not Result.Failure, including null.
 */
internal fun Any?.throwIfFailure() {
    if (this is Result.Failure) throw exception
}
