/*
 * Holds four per-thread DecimalFormat slots and a fixed debug flag.
 */
package com.walletconnect

import java.text.DecimalFormat

object DecimalFormatCache {
    val debugEnabled = false

    val formatCache: Array<ThreadLocal<DecimalFormat>> = Array(4) { ThreadLocal<DecimalFormat>() }
}
