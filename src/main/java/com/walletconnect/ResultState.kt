/*
 * Models an operation's UI state as idle, loading, or failed with a message.
 */
package com.walletconnect

sealed class ResultState {
    object Idle : ResultState()
    object Loading : ResultState()
    data class Error(val message: String) : ResultState()
}
