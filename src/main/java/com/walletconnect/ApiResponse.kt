package com.walletconnect

/**
 * An answer of a suspend API call: the envelope read as success (code 0) or failure (any other
 * code), or the exception that kept the call from getting one.
 */
sealed class ApiResponse<out T> {
    data class Success<T>(val message: String, val data: T) : ApiResponse<T>()

    data class Failure<T>(val code: Int, val message: String, val data: T?) : ApiResponse<T>()

    data class ExceptionResult(val throwable: Throwable) : ApiResponse<Nothing>()
}

typealias ApiCall<T> = ApiResponse<T>
