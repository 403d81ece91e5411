/*
 * A singleton (String) -> Unit that ignores its argument and returns Unit.
 */
package com.walletconnect

internal object NoOpStringCallback : (String) -> Unit {
    override fun invoke(p1: String) = Unit
}
