/*
 * Shared no-op () -> Unit value; invoking it has no effect.
 */
package com.walletconnect

object EmptyAction : Function0<Unit> {
    override fun invoke() {}
}
