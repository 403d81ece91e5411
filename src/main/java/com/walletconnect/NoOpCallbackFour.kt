/*
 * Stateless singleton callback taking no arguments; invoking it has no effect.
 */
package com.walletconnect

object NoOpCallbackFour : () -> Unit {
    override fun invoke() {}
}
