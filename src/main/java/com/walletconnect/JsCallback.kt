package com.walletconnect

/**
 * Result of a signing script run by [JsBridge].
 */
interface JsCallback {
    fun onResult(resultValue: String)

    fun onError(errorMessage: String)
}
