/*
 * A Boolean callback that discards its argument and does nothing.
 */
package com.dallavan.wallet.module.nft.transfer

internal object NoOpBooleanCallback : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {}
}
