/*
 * A string callback that ignores its argument and returns Unit.
 */
package com.walletconnect

internal object NoOpStringConsumer : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
