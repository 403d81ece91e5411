/*
 * Sets the wrapped Boolean state to true on every invocation.
 */
package com.walletconnect

import androidx.compose.runtime.MutableState

class ShowFlagOnAction(private val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        state.value = true
    }
}
