/*
 * Callback for message strings posted from page script; the message may be null.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser.web3view

interface OnPostMessageCallback {
    fun onPostMessageCallback(message: String?)
}
