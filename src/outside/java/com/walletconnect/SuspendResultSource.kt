package com.walletconnect

import androidx.annotation.MainThread

/**
 * A source of a value that is obtained by suspending.
 */
interface SuspendResultSource {

    /**
     * Gets a result.
     */
    @MainThread
    suspend fun loadData(): LoadedData
}
