/*
 * Stateless callback that does nothing, used as TopBar's default back action.
 */
package com.walletconnect

object NoOpNavigationAction : () -> Unit {
    override fun invoke() {}
}
