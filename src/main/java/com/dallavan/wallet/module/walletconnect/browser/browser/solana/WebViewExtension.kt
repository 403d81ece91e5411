/*
 * Replies to the page by running window[network].sendError or sendResponse, posted so they run on
 * the UI thread even when called from the JavaScript bridge thread.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser.solana

import android.webkit.WebView
import org.json.JSONObject

fun WebView.sendError(network: String, message: String, methodId: Long) {
    val jsError = "window[${JSONObject.quote(network)}].sendError($methodId, ${JSONObject.quote(message)})"
    post { evaluateJavascript(jsError) { } }
}

fun WebView.sendResult(network: String, message: String, methodId: Long) {
    val jsResult = "window[${JSONObject.quote(network)}].sendResponse($methodId, ${JSONObject.quote(message)})"
    post { evaluateJavascript(jsResult) { } }
}

fun WebView.sendResults(network: String, messages: List<String>, methodId: Long) {
    // Messages are joined with commas into one quoted string, so ["a","b"] reaches the page as
    // "a,b", not as an array.
    val jsResult = "window[${JSONObject.quote(network)}].sendResponse($methodId, ${JSONObject.quote(messages.joinToString(","))})"
    post { evaluateJavascript(jsResult) { } }
}
