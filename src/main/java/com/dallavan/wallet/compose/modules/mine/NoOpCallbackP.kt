/*
 * Singleton callback whose invoke simply returns Unit with no effect.
 */
package com.dallavan.wallet.compose.modules.mine

internal object NoOpCallbackP : Function0<Unit> {
    override fun invoke() = Unit
}
