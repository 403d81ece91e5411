/*
 * Bridges messages posted by page JavaScript to a native listener: postMessage re-posts each
 * message through the WebView's message queue, then passes it to the registered callback.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser.web3view

import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.dallavan.wallet.util.LogUtil

class SignCallbackJSInterface(webView: WebView?) {
    private var mOnPostMessageCallback: OnPostMessageCallback? = null
    private var webView: WebView? = null

    init {
        this.webView = webView
    }

    @JavascriptInterface
    fun postMessage(message: String?) {
        // Called on a JavaScript thread; hand the message over to the UI thread.
        webView?.post {
            LogUtil.d("DApp", "postMessage: $message")
            // Without a registered callback, the message is only logged.
            mOnPostMessageCallback?.onPostMessageCallback(message)
        }
    }

    /**
     * Any postMessage call after this is dropped, since there is no WebView left to post through.
     */
    fun release() {
        webView = null
    }

    fun setOnPostMessageCallback(onPostMessageCallback: OnPostMessageCallback) {
        mOnPostMessageCallback = onPostMessageCallback
    }
}
