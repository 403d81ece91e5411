/*
 * A zero-argument callback that does nothing, for calls that require one.
 */
package com.dallavan.wallet.module.wallet.transfer.base

internal object NoOpCallback : Function0<Unit> {
    override fun invoke() { }
}
