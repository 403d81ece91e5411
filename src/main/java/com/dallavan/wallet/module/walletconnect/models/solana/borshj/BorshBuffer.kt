/*
 * Wraps a heap ByteBuffer set to little-endian order. Each write advances the position, and
 * toByteArray copies the bytes from 0 up to that position.
 */
package com.dallavan.wallet.module.walletconnect.models.solana.borshj

import java.nio.BufferOverflowException
import java.nio.ByteBuffer

/**
 * A fixed-capacity little-endian write buffer; [toByteArray] returns the bytes written so far.
 */
class BorshBuffer private constructor(private val buffer: ByteBuffer) {

    /**
     * ByteBuffer.put throws BufferOverflowException once the buffer is full.
     */
    fun write(value: Byte): BorshBuffer {
        buffer.put(value)
        return this
    }

    fun write(bytes: ByteArray): BorshBuffer {
        // Checked before put, so an array that does not fit throws without writing any of its
        // bytes.
        if (bytes.size > buffer.remaining()) {
            throw BufferOverflowException()
        }
        buffer.put(bytes)
        return this
    }

    fun toByteArray(): ByteArray {
        // array() works because allocate always creates a heap buffer; only the written prefix is
        // copied out.
        val out = ByteArray(buffer.position())
        System.arraycopy(buffer.array(), 0, out, 0, out.size)
        return out
    }

    companion object {
        @JvmStatic
        fun allocate(capacity: Int): BorshBuffer =
            BorshBuffer(ByteBuffer.allocate(capacity).order(java.nio.ByteOrder.LITTLE_ENDIAN))
    }
}
