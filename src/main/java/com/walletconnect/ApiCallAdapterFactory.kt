/*
 * Turns each Retrofit call declared as Call<ApiResponse<...>> into one whose callback always gets
 * a successful Response holding an ApiResponse. On a 2xx response the parsed body is handed on as
 * it is; on an HTTP error or a transport failure an ExceptionResult is built instead. get picks
 * which calls to adapt, adapt wraps each one in ApiResponseCall, and enqueue is the only path that
 * runs, because execute throws. The listener always hears of a failure before the callback does.
 */
package com.walletconnect

import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Lets suspend service methods return ApiResponse: a failed call (HTTP error, I/O, parsing) becomes
 * ApiResponse.ExceptionResult instead of an exception, and the listener hears of every failure and
 * every non-zero code.
 */
class ApiCallAdapterFactory(private val errorListener: ErrorListener) : CallAdapter.Factory() {

    interface ErrorListener {
        fun onBizError(errCode: Int, msg: String)

        fun onError(throwable: Throwable)
    }

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit ask the next factory, so plain calls and raw Call types
        // without a type argument are left alone.
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val responseType = getParameterUpperBound(0, returnType)
        // For Call<ApiResponse<User>> the upper bound is ApiResponse<User>, and responseType hands
        // that to the converter.
        if (getRawType(responseType) != ApiResponse::class.java) return null
        return object : CallAdapter<ApiResponse<Any?>, Call<ApiResponse<Any?>>> {
            override fun responseType(): Type = responseType

            override fun adapt(call: Call<ApiResponse<Any?>>): Call<ApiResponse<Any?>> = ApiResponseCall(call, errorListener)
        }
    }

    private class ApiResponseCall(
        private val delegate: Call<ApiResponse<Any?>>,
        private val errorListener: ErrorListener,
    ) : Call<ApiResponse<Any?>> {

        override fun enqueue(callback: Callback<ApiResponse<Any?>>) {
            delegate.enqueue(object : Callback<ApiResponse<Any?>> {
                override fun onResponse(call: Call<ApiResponse<Any?>>, response: Response<ApiResponse<Any?>>) {
                    val body = response.body()
                    // A 2xx response with a null body (for example 204) is treated like an HTTP
                    // error.
                    val result = if (response.isSuccessful && body != null) {
                        // A Failure body is reported to the listener but still delivered
                        // unchanged; Success bodies pass silently.
                        if (body is ApiResponse.Failure) errorListener.onBizError(body.code, body.message)
                        body
                    } else {
                        failure(HttpException(response))
                    }
                    // The result is always wrapped in Response.success, so a suspend caller never
                    // gets an exception from this call.
                    callback.onResponse(this@ApiResponseCall, Response.success(result))
                }

                override fun onFailure(call: Call<ApiResponse<Any?>>, t: Throwable) {
                    callback.onResponse(this@ApiResponseCall, Response.success(failure(t)))
                }
            })
        }

        private fun failure(t: Throwable): ApiResponse<Any?> {
            errorListener.onError(t)
            return ApiResponse.ExceptionResult(t)
        }

        override fun execute(): Response<ApiResponse<Any?>> = throw UnsupportedOperationException("ApiResponse calls are suspend calls")

        /**
         * The clone wraps a fresh clone of the delegate and keeps the same listener.
         */
        override fun clone(): Call<ApiResponse<Any?>> = ApiResponseCall(delegate.clone(), errorListener)

        override fun isExecuted(): Boolean = delegate.isExecuted

        override fun cancel() = delegate.cancel()

        override fun isCanceled(): Boolean = delegate.isCanceled

        override fun request(): Request = delegate.request()

        override fun timeout(): Timeout = delegate.timeout()
    }
}
