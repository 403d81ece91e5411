/*
 * Singleton confirm callback that ignores the call and returns Unit.
 */
package com.walletconnect

internal object NoOpConfirmAction : () -> Unit {
    override fun invoke() {
        return Unit
    }
}
