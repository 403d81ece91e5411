/*
 * Wraps a password handler so that it runs only when the input result is true.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser

class PasswordInputCallback(private val block: (String) -> Unit) : (Boolean, String) -> Unit {
    override fun invoke(result: Boolean, pwd: String) {
        if (result) {
            block(pwd)
        }
    }
}
