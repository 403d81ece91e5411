/*
 * Declares a closeable cursor that reads nullable column values by index.
 */
package com.walletconnect

import java.io.Closeable

interface SqlCursor : Closeable {
    fun getString(index: Int): String?
    fun getLong(index: Int): Long?
    fun next(): Boolean
}
