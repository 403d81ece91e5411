/*
 * Clears otherFlagOn and then sets flagOn to true, in that order, on each invocation.
 */
package com.walletconnect

import androidx.compose.runtime.MutableState

class ResetFlagsAction(
    private val otherFlagOn: MutableState<Boolean>,
    private val flagOn: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        otherFlagOn.value = false
        flagOn.value = true
    }
}
