/*
 * A singleton (Char) -> Unit that ignores the character it receives.
 */
package com.walletconnect

internal object NoOpCharCallback : (Char) -> Unit {
    override fun invoke(c: Char) = Unit
}
