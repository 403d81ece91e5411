/*
 * Receives strings posted from JavaScript in a WebView and passes each one to the registered
 * OnPostMessageCallback. JavascriptInterface methods run on a WebView background thread, so
 * webView.post moves the work onto the UI thread. After release clears the WebView reference,
 * later posts are dropped.
 */
package com.dallavan.wallet.walletconnect.browser.browser.web3view;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import internal.Intrinsics;

import log.Logger;

public final class SignCallbackJSInterface {
    private WebView webView;
    private OnPostMessageCallback mOnPostMessageCallback;

    public SignCallbackJSInterface(WebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public final void postMessage(String postMessage) {
        WebView webView = this.webView;
        if (webView == null) {
            return;
        }
        webView.post(() -> {
            Logger.log("DApp", Intrinsics.stringPlus("postMessage: ", postMessage));
            // If no callback is set when the runnable runs, the message is only logged.
            OnPostMessageCallback onPostMessageCallback = mOnPostMessageCallback;
            if (onPostMessageCallback != null) {
                onPostMessageCallback.onPostMessageCallback(postMessage);
            }
        });
    }

    public final void setOnPostMessageCallback(OnPostMessageCallback onPostMessageCallback) {
        Intrinsics.checkNotNullParameter(onPostMessageCallback, "onPostMessageCallback");
        this.mOnPostMessageCallback = onPostMessageCallback;
    }

    public final void release() {
        this.webView = null;
    }
}
