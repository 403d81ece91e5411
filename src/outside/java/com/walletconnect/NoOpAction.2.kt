package com.walletconnect

/**
 * Shared stateless action for callers that need a click handler but want nothing to happen.
 */
object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
