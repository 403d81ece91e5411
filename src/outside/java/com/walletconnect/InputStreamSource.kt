/*
 * Adapts a java.io.InputStream to Source, copying bytes straight into the tail segment of a Buffer
 * after checking the Timeout on each read.
 */
package com.walletconnect

import java.io.IOException
import java.io.InputStream

open class InputStreamSource(val input: InputStream, val timeout: Timeout) : Source {

  @Throws(IOException::class)
  override fun read(sink: Buffer, byteCount: Long): Long {
    // A zero count returns before the negative check, the timeout check or any stream access.
    if (byteCount == 0L) return 0

    if (byteCount < 0) throw IllegalArgumentException("byteCount < 0: $byteCount")
    try {
      timeout.throwIfReached()
      val tail = sink.writableSegment(1)
      // Requests at most the free room in the tail segment, whose capacity is 8192. With limit
      // 8000 and byteCount 1000, only 192 bytes are asked for, so a call may return fewer bytes
      // than requested.
      val bytesToRead = minOf(byteCount, (8192 - tail.limit).toLong()).toInt()
      val bytesRead = input.read(tail.data, tail.limit, bytesToRead)
      if (bytesRead == -1) {
        // At end of stream, a tail segment that is still empty is unlinked and returned to the
        // pool, so the buffer keeps no empty segment.
        if (tail.pos == tail.limit) {
          sink.head = tail.pop()
          SegmentPool.recycle(tail)
        }
        return -1
      }
      tail.limit += bytesRead
      sink.size = sink.size + bytesRead
      return bytesRead.toLong()
    } catch (e: AssertionError) {
      // Assertion errors flagged by isAndroidGetsocknameError are rethrown as IOException, and any
      // others propagate unchanged.
      if (e.isAndroidGetsocknameError) throw IOException(e)
      throw e
    }
  }

  override fun close() = input.close()

  override fun timeout() = timeout

  override fun toString() = "source($input)"
}
