/*
 * Declares a byte sink that is also a java.nio writable channel and exposes its buffer. Most write
 * methods return the sink itself, so calls can be chained. Any of them may throw IOException.
 */
package com.walletconnect

import java.io.IOException
import java.nio.channels.WritableByteChannel

public interface BufferSink : Sink, WritableByteChannel {

    public val buffer : Buffer

    @Throws(IOException::class)
    public fun write(source: ByteArray): BufferSink

    @Throws(IOException::class)
    public fun write(source: ByteArray, offset: Int, byteCount: Int): BufferSink

    @Throws(IOException::class)
    public fun write(byteString: ByteString): BufferSink

    /**
     * Returns a Long rather than the sink, so unlike the other writes it cannot be chained.
     */
    @Throws(IOException::class)
    public fun writeAll(source: Source): Long

    @Throws(IOException::class)
    public fun writeUtf8(string: String): BufferSink

    @Throws(IOException::class)
    public fun writeUtf8(string: String, beginIndex: Int, endIndex: Int): BufferSink

    @Throws(IOException::class)
    public fun writeByte(b: Int): BufferSink

    @Throws(IOException::class)
    public fun writeShort(s: Int): BufferSink

    @Throws(IOException::class)
    public fun writeInt(i: Int): BufferSink

    @Throws(IOException::class)
    public fun writeDecimalLong(v: Long): BufferSink

    @Throws(IOException::class)
    public fun writeHexadecimalUnsignedLong(v: Long): BufferSink

    @Throws(IOException::class)
    public fun emit(): BufferSink

    @Throws(IOException::class)
    public fun emitCompleteSegments(): BufferSink

    @Throws(IOException::class)
    public override fun flush()
}
