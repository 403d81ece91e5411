/*
 * Singleton cancel callback that does nothing and returns Unit.
 */
package com.walletconnect

internal object NoOpCancelAction : () -> Unit {
    override fun invoke() {
        return Unit
    }
}
