/*
 * Wraps a () -> Unit; every invoke calls the wrapped action once.
 */
package com.walletconnect

internal class ForwardReleaseAction(
    private val highOrderReleaseAction: () -> Unit
) : () -> Unit {
    override fun invoke() {
        highOrderReleaseAction.invoke()
    }
}
