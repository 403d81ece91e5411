package com.walletconnect

/**
 * Whether this is a debug build (network logging and inspection, extra checks); off unless the
 * system property "wallet.debug" is "true".
 */
object DebugConfig {

    @JvmStatic
    fun isDebug(): Boolean = System.getProperty("wallet.debug") == "true"

    @JvmStatic
    fun isEnabled(): Boolean = isDebug()
}
