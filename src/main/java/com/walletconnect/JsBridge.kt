package com.walletconnect

/**
 * Runs the app's JavaScript signing scripts (psbt.js, vzil.js, the typed-data signer).
 *
 * Stand-in: the app ran them in a WebView JavaScript engine, and neither that engine nor the
 * scripts are part of this build, so every run reports an error to the callback, which the
 * callers treat as a failed signature.
 */
object JsBridge {
    private const val NO_ENGINE = "No JavaScript engine to run the signing script"

    /** Runs a call (js) against one of the bundled scripts (file). */
    @JvmStatic
    fun runScript(js: String, file: String, callback: JsCallback) {
        callback.onError("$NO_ENGINE ($file)")
    }

    /** Runs a call against the default signing script. */
    @JvmStatic
    fun run(js: String, jsCallBack: JsCallback) {
        jsCallBack.onError(NO_ENGINE)
    }
}
