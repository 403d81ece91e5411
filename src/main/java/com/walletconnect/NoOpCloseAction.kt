/*
 * Singleton close callback whose invocation has no effect at all.
 */
package com.walletconnect

internal object NoOpCloseAction : () -> Unit {
    override fun invoke() {
        return Unit
    }
}
