package com.walletconnect

// Passes the entered password on to the outer handler
class PasswordForwarder(private val onPassword: (String) -> Unit) : (String) -> Unit {
    /**
     * The string goes on unchanged to the wrapped handler.
     */
    override fun invoke(pwd: String) {
        onPassword(pwd)
    }
}
