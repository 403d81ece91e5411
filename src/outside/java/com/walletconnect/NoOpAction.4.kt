package com.walletconnect

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Does nothing; fills a required callback that needs no action.
 */
object NoOpAction : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
    }
}
