/*
 * Singleton skip callback that returns immediately without any effect.
 */
package com.walletconnect

internal object NoOpSkipAction : () -> Unit {
    override fun invoke() {
        return Unit
    }
}
