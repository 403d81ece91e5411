/*
 * Sets the wrapped Boolean state to false on every invocation.
 */
package com.walletconnect

import androidx.compose.runtime.MutableState

class HideFlagAction(private val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        state.value = false
    }
}
