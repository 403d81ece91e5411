/*
 * Takes messages from page JavaScript on the WebView's bridge thread and hands them to the single
 * registered callback on the UI thread through webView.post.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser.web3view

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.dallavan.wallet.util.LogUtil

class JSInterface(private var webView: WebView?) {

    private var mOnPostMessageCallback: OnPostMessageCallback? = null

    @JavascriptInterface
    fun postMessage(message: String?) {
        // After release() sets webView to null, nothing is posted, so later messages are dropped.
        webView?.post {
            LogUtil.d("JSInterface", "postMessage: $message")
            mOnPostMessageCallback?.onPostMessageCallback(message)
        }
    }

    fun release() {
        webView = null
    }

    fun setOnPostMessageCallback(onPostMessageCallback: OnPostMessageCallback) {
        mOnPostMessageCallback = onPostMessageCallback
    }
}
