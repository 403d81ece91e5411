/*
 * Receives a message string that a web page posted through the JavaScript bridge.
 */
package com.dallavan.wallet.walletconnect.browser.browser.web3view;

public interface OnPostMessageCallback {
    void onPostMessageCallback(String postMessage);
}
