/*
 * Singleton reset callback that performs no work when invoked.
 */
package com.walletconnect

internal object NoOpResetAction : () -> Unit {
    override fun invoke() {
        return Unit
    }
}
