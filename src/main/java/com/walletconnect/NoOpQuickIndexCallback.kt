/*
 * A singleton (Char) -> Unit callback that discards every character passed.
 */
package com.walletconnect

internal object NoOpQuickIndexCallback : (Char) -> Unit {
    override fun invoke(c: Char) = Unit
}
