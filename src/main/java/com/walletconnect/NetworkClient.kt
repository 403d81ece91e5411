/*
 * Contract for a network connection: connected state, shutdown, and main-thread online/offline
 * callbacks.
 */
package com.walletconnect

import androidx.annotation.MainThread

interface NetworkClient {
    val isConnected: Boolean

    fun shutdown()

    interface NetworkStatusListener {
        @MainThread
        fun onNetworkStatusChanged(isOnline: Boolean)
    }
}
