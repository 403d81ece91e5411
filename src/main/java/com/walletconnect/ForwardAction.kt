/*
 * Wraps a () -> Unit and passes each invoke on to it.
 */
package com.walletconnect

internal class ForwardAction(
    private val highOrderAction: () -> Unit
) : () -> Unit {
    override fun invoke() {
        highOrderAction.invoke()
    }
}
