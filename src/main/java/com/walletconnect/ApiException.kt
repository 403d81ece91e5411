package com.walletconnect

import com.google.gson.JsonParser
import retrofit2.HttpException

/**
 * The error a failed request reports: the server's code and message (a non-null String).
 */
class ApiException(val code: Int, override val message: String) : RuntimeException() {

    constructor(cause: Throwable, code: Int) : this(code, cause.message ?: "") {
        initCause(cause)
    }

    companion object {
        /**
         * An HTTP failure carries the code and message of the envelope in its body when there is
         * one; any other failure gets code -1 and its own message.
         */
        @JvmStatic
        fun from(throwable: Throwable): ApiException {
            if (throwable is ApiException) return throwable
            if (throwable is HttpException) {
                val envelope = try {
                    throwable.response()?.errorBody()?.string()?.let { JsonParser.parseString(it).asJsonObject }
                } catch (e: Exception) {
                    null
                }
                val code = envelope?.get("code")?.let { c ->
                    if (c.isJsonPrimitive) try { c.asInt } catch (e: NumberFormatException) { null } else null
                }
                val message = envelope?.get("message")
                return if (code != null && message != null && message.isJsonPrimitive) {
                    ApiException(code, message.asString)
                } else {
                    ApiException(throwable.code(), throwable.message())
                }.apply { initCause(throwable) }
            }
            return ApiException(-1, throwable.message ?: throwable.javaClass.name).apply { initCause(throwable) }
        }
    }
}
