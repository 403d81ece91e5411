/*
 * Singleton Function0 whose invoke has no effect and returns immediately.
 */
package com.dallavan.wallet.compose.modules.wallet

object NoOpActionQ : Function0<Unit> {
    override fun invoke() {
    }
}
