/*
 * Stores bytes passed through yn.f and returns them through yn.f again.
 */
package com.walletconnect;

public class SignedBytesHolder extends ts5 {
    public final byte[] data;

    public SignedBytesHolder(byte[] bytes, String name) {
        super(false, name);
        this.data = yn.f(bytes);
    }

    public byte[] getData() {
        return yn.f(data);
    }
}
