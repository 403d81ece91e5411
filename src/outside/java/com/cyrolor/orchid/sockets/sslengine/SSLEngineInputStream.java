/*
 * Input stream that serves decrypted bytes from the receive buffer it shares with the manager, and
 * asks the manager for more data only when that buffer holds nothing. Between calls the buffer
 * stays in write mode, with position equal to the bytes held. Each read flips it to read mode,
 * takes bytes, and compacts it back.
 */
package com.cyrolor.orchid.sockets.sslengine;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class SSLEngineInputStream extends InputStream {
    private final SSLEngineManager manager;
    private final ByteBuffer recvBuffer;
    /**
     * Once set, it stays set, and every later read returns -1 without calling the manager.
     */
    private boolean isEOF;
    
    SSLEngineInputStream(SSLEngineManager manager) {
        this.manager = manager;
        this.recvBuffer = manager.getRecvBuffer();
    }

    private boolean fillRecvBufferIfEmpty() throws IOException {
        if(isEOF)
            return false;
        // A nonzero position means bytes are already buffered, so they are served without another
        // manager read.
        if(recvBuffer.position() != 0)
            return prepareBufferForGet();
        if(manager.read() < 0) {
            isEOF = true;
            return false;
        }

        return prepareBufferForGet();
    }

    private boolean prepareBufferForGet() {
        ((Buffer) recvBuffer).flip();
        return recvBuffer.hasRemaining();
    }

    @Override
    public void close() throws IOException {
        manager.close();
    }

    @Override
    public int read() throws IOException {
        if(!fillRecvBufferIfEmpty()) {
            return -1;
        }

        // Masking maps the byte to 0–255, so a 0xFF byte returns 255 instead of the end-of-stream
        // value -1.
        int b = recvBuffer.get() & 0xFF;
        recvBuffer.compact();
        return b;
    }

    @Override
    public int read(byte[] output, int outputOff, int len) throws IOException {
        if(!fillRecvBufferIfEmpty())
            return -1;

        // For example, with 10 bytes buffered and len 4, it copies 4 bytes and compact leaves 6
        // bytes with position 6.
        final int amountToCopy = Math.min(recvBuffer.remaining(), len);
        recvBuffer.get(output, outputOff, amountToCopy);
        recvBuffer.compact();
        return amountToCopy;
    }
}
