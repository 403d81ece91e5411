/*
 * Log sink contract: a level, plus tagged, prioritised messages with an optional throwable.
 */
package com.walletconnect

interface LogWriter {
    val level: Int

    fun log(tag: String, priority: Int, message: String, throwable: Throwable?)
}
