/*
 * Singleton refresh callback that does nothing when it is invoked.
 */
package com.walletconnect

internal object NoOpRefreshAction : () -> Unit {
    override fun invoke() {
        return Unit
    }
}
