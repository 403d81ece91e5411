/*
 * An interceptor receives a Chain that exposes the request, the call and a connection that may be
 * null, and it can call proceed to get a Response.
 */
package com.walletconnect

import java.io.IOException

interface Interceptor {
    @Throws(IOException::class)
    fun intercept(chain: Chain): Response

    interface Chain {
        fun request(): Request

        @Throws(IOException::class)
        fun proceed(request: Request): Response

        fun connection(): ProtocolProvider?

        fun call(): Call
    }
}
