package com.walletconnect

// Base class for loggers that filter messages below a minimum level
abstract class AbstractLogger(var level: LogLevel) {

    // Checks whether [lvl] is at or above the configured level
    fun isLoggable(lvl: LogLevel): Boolean {
        // Enum order decides: a message passes when its level is equal to or later than the
        // configured one.
        return level.compareTo(lvl) <= 0
    }

    // The logging function that accepts the log [level] and [msg]
    abstract fun log(level: LogLevel, msg: String)
}
