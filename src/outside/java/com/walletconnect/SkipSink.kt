package com.walletconnect

/** A sink that fulfills the sink contract but discards its bytes. */
internal class SkipSink : Sink {
    override fun write(
        source: Buffer,
        byteCount: Long,
    ) {
        // Bytes must still be consumed from the source, or the caller's buffer would keep them.
        source.skip(byteCount)
    }

    override fun flush() {}

    override fun timeout(): Timeout = Timeout.NONE

    override fun close() {}
}
