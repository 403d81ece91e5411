package com.walletconnect

/**
 * Stateless callback that returns immediately, usable wherever a no-argument function is required.
 */
object NoOpCallback : () -> Unit {
    override fun invoke() = Unit
}
