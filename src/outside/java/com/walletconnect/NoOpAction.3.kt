package com.walletconnect

/**
 * Shared do-nothing callback, usable wherever a () -> Unit is required but no action is wanted.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {
        return Unit
    }
}
