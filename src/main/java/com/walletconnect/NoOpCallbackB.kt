/*
 * A second shared singleton callback whose invocation has no effect.
 */
package com.walletconnect

object NoOpCallbackB : () -> Unit {
    override fun invoke() {
    }
}
