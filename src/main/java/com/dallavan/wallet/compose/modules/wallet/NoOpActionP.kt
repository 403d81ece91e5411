/*
 * Singleton callback with an empty body, used where a Function0 is required.
 */
package com.dallavan.wallet.compose.modules.wallet

object NoOpActionP : Function0<Unit> {
    override fun invoke() {
    }
}
