/*
 * Locates a caller's stack frame by handing a fresh Exception and a holder class's simple name to
 * CallerFinder.find.
 */
package com.walletconnect

class StackTraceLocator {

    fun getTrackerCaller(): StackTraceElement =
        CallerFinder.find(Exception(), PlaceholderHolder::class.java.simpleName)

    fun getLoggerCaller(): StackTraceElement =
        CallerFinder.find(Exception(), LoggerHolder::class.java.simpleName)
}
