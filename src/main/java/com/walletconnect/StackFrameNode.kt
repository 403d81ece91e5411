/*
 * A stack frame node linking to its caller's node; either may be null.
 */
package com.walletconnect

interface StackFrameNode {
    val stackTraceElement: StackTraceElement?
    val callerFrame: StackFrameNode?
}
