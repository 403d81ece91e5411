/*
 * Singleton dismiss callback whose invocation has no effect whatsoever.
 */
package com.walletconnect

internal object NoOpDismissAction : () -> Unit {
    override fun invoke() {
        return Unit
    }
}
