/*
 * A callback that accepts a Boolean result and ignores it.
 */
package com.dallavan.wallet.module.nft.transfer

internal object ResultIgnoringCallback : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {}
}
