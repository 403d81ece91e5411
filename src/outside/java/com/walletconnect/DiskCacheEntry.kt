/*
 * Read handle for one cached file. getSource opens a buffered source on first use and returns that
 * same source afterwards. close marks the entry closed and quietly closes both that source and the
 * optional closeable.
 */
package com.walletconnect

import java.io.Closeable

internal class DiskCacheEntry(
    private val file: Path,
    val fileSystem: FileSystem,
    val diskCacheKey: String,
    private val closeable: Closeable?,
    override val metadata: DiskCacheEntryBase.Metadata
) : DiskCacheEntryBase() {
    private var source: BufferedSource? = null
    private var closed = false

    @Synchronized
    override fun close() {
        closed = true
        source?.closeQuietly()
        closeable?.closeQuietly()
    }

    @Synchronized
    override fun getSource(): BufferedSource {
        checkNotClosed()
        // Opened lazily, so an entry that is never read never opens the file.
        return source ?: fileSystem.source(file).buffer().also { source = it }
    }

    private fun checkNotClosed() {
        // Any read after close fails here with IllegalStateException.
        check(!closed) { "closed" }
    }
}
