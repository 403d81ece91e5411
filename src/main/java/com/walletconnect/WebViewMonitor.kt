package com.walletconnect

import com.dallavan.wallet.util.LogUtil

/**
 * Keeps the address of the page the app's web views load last, so a log taken while a web page is
 * open tells which page it was.
 */
object WebViewMonitor {
    private const val TAG = "WebViewMonitor"

    @Volatile
    var currentUrl: String? = null
        private set

    @JvmStatic
    fun onLoadUrl(url: String?) {
        currentUrl = url
        LogUtil.d(TAG, "load $url")
    }

    @JvmStatic
    fun onWebViewDestroyed() {
        LogUtil.d(TAG, "destroyed $currentUrl")
        currentUrl = null
    }
}
