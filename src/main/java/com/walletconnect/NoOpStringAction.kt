/*
 * A shared one-argument callback that accepts a string and does nothing.
 */
package com.walletconnect

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

object NoOpStringAction : Lambda<Unit>(1), Function1<String, Unit> {
    override fun invoke(it: String) {
    }
}
