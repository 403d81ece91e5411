/*
 * Behaves like InvokeCallbackAction: each call is forwarded unchanged to the wrapped callback.
 */
package com.dallavan.wallet.compose.modules.wallet

class InvokeCallbackAltAction(
    private val callback: Function0<Unit>,
) : Function0<Unit> {
    override fun invoke() {
        callback.invoke()
    }
}
