package com.walletconnect

import java.util.ArrayList
import java.lang.ThreadLocal

/**
 * Holds the registered [LogTree] instances and the [LogForest] that forwards to them.
 */
object Logger {

    /**
     * Private instance of the [LogForest] class
     */
    private val forest = LogForest()

    /**
     * Private instance of a List of [LogTree] classes which implement the actual logging functionality to be applied
     *
     * [LogForest] will broadcast all of the action to each [LogTree] within the list
     */
    private val trees: MutableList<LogTree> = ArrayList()

    /**
     * Array of [LogTree] instances that [LogForest] iterates over
     */
    @Volatile
    private var treeSnapshot: Array<LogTree> = emptyArray()

    /**
     * [LogForest] forwards every call to each tree in [treeSnapshot]
     */
    private class LogForest : LogTree() {
        // Iterates the volatile snapshot rather than trees, so logging takes no lock and sees a
        // consistent set of trees.
        override fun logDebug(message: String?, vararg args: Any?) {
            for (tree in treeSnapshot) {
                tree.logDebug(message, *args)
            }
        }

        override fun logInfo(message: String?, vararg args: Any?) {
            for (tree in treeSnapshot) {
                tree.logInfo(message, *args)
            }
        }

        override fun logErrorCause(t: Throwable?) {
            for (tree in treeSnapshot) {
                tree.logErrorCause(t)
            }
        }

        override fun logWarnCause(t: Throwable?) {
            for (tree in treeSnapshot) {
                tree.logWarnCause(t)
            }
        }
    }

    /**
     * [LogTree] abstract class declares the logger functions a logging target implements
     */
    abstract class LogTree {
        /**
         * Each thread holds its own tag value, so a tag set on one thread never reaches log calls
         * made on another.
         */
        private val explicitTag = ThreadLocal<String>()

        /**
         * Log a debug [message] with optional format [args].
         */
        abstract fun logDebug(message: String?, vararg args: Any?)

        /**
         * Log a info [message] with optional format [args].
         */
        abstract fun logInfo(message: String?, vararg args: Any?)

        /**
         * Log an error with an equivalent [t] exception.
         */
        abstract fun logErrorCause(t: Throwable?)

        /**
         * Log an warning with an equivalent [t] exception.
         */
        abstract fun logWarnCause(t: Throwable?)
    }
}
