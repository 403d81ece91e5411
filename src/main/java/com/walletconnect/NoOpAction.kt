/*
 * A singleton () -> Unit whose invoke does nothing and returns Unit.
 */
package com.walletconnect

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
