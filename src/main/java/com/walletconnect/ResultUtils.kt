package com.walletconnect

import java.util.concurrent.CancellationException

/**
 * Returns the value of a successful response, otherwise throws.
 */
fun <T : Any> ApiResponse<out T>.unwrap(): T {
    // Every subtype is listed, so adding a new ApiResponse subtype makes this when expression fail
    // to compile.
    return when (this) {
        is ApiResponse.Success -> this.data
        is ApiResponse.Failure -> throw ApiException(this.code, this.message)
        is ApiResponse.ExceptionResult -> {
            // A throwable with a null message becomes "Unknown error", and every non-cancellation
            // exception is reported with code -1.
            val message = this.throwable.message ?: "Unknown error"
            // A CancellationException is rethrown as it is instead of being wrapped in an
            // ApiException.
            throw if (this.throwable is CancellationException) {
                this.throwable
            } else {
                ApiException(-1, message)
            }
        }
    }
}

/**
 * The data of a successful response, which may be null; a failure throws ApiException with the
 * server's code and message, an exception throws ApiException with code -1.
 */
fun <T> ApiResponse<T>.requireData(): T {
    return when (this) {
        is ApiResponse.Success -> this.data
        is ApiResponse.Failure -> throw ApiException(this.code, this.message)
        is ApiResponse.ExceptionResult -> throw ApiException(-1, this.throwable.message ?: "Unknown error")
    }
}
