/*
 * Output stream that places bytes in the send buffer it shares with the manager and calls
 * manager.write() after every put. Large arrays are written in chunks sized to the buffer's free
 * space.
 */
package com.cyrolor.orchid.sockets.sslengine;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class SSLEngineOutputStream extends OutputStream {
    private final SSLEngineManager manager;
    private final ByteBuffer outputBuffer;
    
    public SSLEngineOutputStream(SSLEngineManager manager) {
        this.manager = manager;
        this.outputBuffer = manager.getSendBuffer();
    }
    
    private int doWrite(byte[] input, int offset, int len) throws IOException {
        // For example, with len 100 and 40 bytes free, it copies 40 and returns 40. The loop then
        // continues at offset+40 with 60 bytes left.
        final int amountToCopy = Math.min(len, outputBuffer.remaining());
        outputBuffer.put(input, offset, amountToCopy);
        manager.write();
        return amountToCopy;
    }
    
    @Override
    public void close() throws IOException {
        manager.close();
    }
    
    @Override
    public void write(int b) throws IOException {
        // There is no space check here, so a full buffer makes put throw BufferOverflowException.
        outputBuffer.put((byte) b);
        manager.write();
    }
    
    @Override
    public void write(byte[] input, int offset, int len) throws IOException {
        int written = 0;
        while(written < len)
            written += doWrite(input, offset + written, len - written);
    }
}
