package com.walletconnect

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * An empty callback, matching NoOpAction in behavior.
 */
object NoOpAction3 : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {}
}
