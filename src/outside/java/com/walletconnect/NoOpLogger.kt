/*
 * Logger fixed at LogLevel.NONE whose log method discards every message.
 */
package com.walletconnect

class NoOpLogger : AbstractLogger(LogLevel.NONE) {
    override fun log(level: LogLevel, msg: String) {
        // NO-OP
    }
}
