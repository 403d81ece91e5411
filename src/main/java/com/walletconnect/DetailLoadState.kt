/*
 * A detail load is idle, in progress, or failed with its cause.
 */
package com.walletconnect

sealed class DetailLoadState {
    object Idle : DetailLoadState()
    object Loading : DetailLoadState()
    class Error(val error: Throwable) : DetailLoadState()
}
