package com.dallavan.wallet.util.crypto;

import java.security.SecureRandom;

/**
 * Random keys for symmetric encryption.
 */
public final class KeyGenerator {
    private static final SecureRandom RANDOM = new SecureRandom();

    private KeyGenerator() {
    }

    /** A fresh random key of the given number of bits (rounded up to whole bytes), as lower-case hex. */
    public static String generate(int bits) {
        byte[] key = new byte[(bits + 7) / 8];
        RANDOM.nextBytes(key);
        StringBuilder sb = new StringBuilder(key.length * 2);
        for (byte b : key) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
