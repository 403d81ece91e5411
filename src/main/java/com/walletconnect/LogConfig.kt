package com.walletconnect

/**
 * Whether the app writes its debug log (logcat and the log file); on unless the system property
 * "wallet.log" is "false".
 */
class LogConfig private constructor() {

    fun isLogEnabled(): Boolean = System.getProperty("wallet.log", "true") != "false"

    companion object {
        @JvmStatic
        val instance = LogConfig()
    }
}
