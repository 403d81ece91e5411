/*
 * Wraps any no-argument function as a callback object and forwards each call to it.
 */
package com.walletconnect

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class InvokeCallbackAction(
    private val callback: () -> Unit,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        callback()
    }
}
