package com.walletconnect

/**
 * Default back action that does nothing.
 */
object NoOpAction : () -> Unit {
    /**
     * A single shared instance keeps the default argument the same object across recompositions.
     */
    override fun invoke() = Unit
}
