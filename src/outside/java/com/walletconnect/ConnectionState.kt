/*
 * The states a connection can be in. Connecting and WaitingToRetry carry a retry count, and
 * WaitingToRetry also holds the pending timer and its delay in milliseconds.
 */
package com.walletconnect

sealed class ConnectionState {
    object Stopped : ConnectionState()
    object Idle : ConnectionState()
    data class Connecting(val session: WalletConnectSession, val retryCount: Int) : ConnectionState()
    data class Connected(val session: WalletConnectSession) : ConnectionState()
    data class WaitingToRetry(val timerDisposable: TimerDisposable, val retryCount: Int, val retryInMillis: Long) : ConnectionState()
    object Disconnected : ConnectionState()
}
