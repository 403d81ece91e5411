/*
 * A second string callback that discards its input, returning Unit.
 */
package com.walletconnect

internal object NoOpTextConsumer : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
