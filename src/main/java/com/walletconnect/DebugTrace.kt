package com.walletconnect

/** Prints the stack trace of [e] in a debug build only. */
fun printStackTraceIfDebug(e: Throwable) {
    if (DebugConfig.isDebug()) {
        e.printStackTrace()
    }
}
