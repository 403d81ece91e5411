/*
 * Singleton callback that ignores every call, serving as an empty Function0.
 */
package com.dallavan.wallet.compose.modules.wallet

object NoOpActionH : Function0<Unit> {
    override fun invoke() {
    }
}
