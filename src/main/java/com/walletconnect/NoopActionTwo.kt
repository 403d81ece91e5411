/*
 * A singleton callback whose invoke does nothing at all.
 */
package com.walletconnect

object NoopActionTwo : () -> Unit {
    override fun invoke() {
    }
}
