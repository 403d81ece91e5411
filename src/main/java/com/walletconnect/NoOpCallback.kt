/*
 * A shared singleton callback that does nothing when invoked.
 */
package com.walletconnect

object NoOpCallback : () -> Unit {
    override fun invoke() {
    }
}
