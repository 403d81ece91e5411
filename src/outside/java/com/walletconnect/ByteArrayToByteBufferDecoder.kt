package com.walletconnect

import java.nio.ByteBuffer

/** Decodes a [ByteBuffer] from an [ByteArray]. Never returns null. */
class ByteArrayToByteBufferDecoder : ModelLoader<ByteArray, ByteBuffer> {
  /**
   * wrap shares the array, so later changes to data show in the buffer. Position starts at 0 and
   * limit equals data.size.
   */
  override fun decode(data: ByteArray, options: Options): ByteBuffer {
    return ByteBuffer.wrap(data)
  }
}
