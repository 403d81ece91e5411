package com.walletconnect

/**
 * Stands in where a () -> Unit callback is required but nothing should happen.
 */
object NoOpAction : () -> Unit {
    override fun invoke() {}
}
