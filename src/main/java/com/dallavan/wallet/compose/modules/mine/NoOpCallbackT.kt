/*
 * No-op callback; its private constructor leaves INSTANCE as the only instance.
 */
package com.dallavan.wallet.compose.modules.mine

internal class NoOpCallbackT private constructor() : Function0<Unit> {

    override fun invoke() {
    }

    companion object {
        val INSTANCE: NoOpCallbackT = NoOpCallbackT()
    }
}
