/*
 * A singleton callback whose invoke does nothing at all.
 */
package com.walletconnect

object NoopActionOne : () -> Unit {
    override fun invoke() {
    }
}
