/*
 * Makes random URL-safe tokens: each call fills 16 bytes from one shared SecureRandom and
 * Base64-encodes them without padding or line breaks.
 */
package com.walletconnect;

import android.util.Base64;

import java.security.SecureRandom;

public final class RandomTokenGenerator {
    public static final SecureRandom random = new SecureRandom();

    public static String generateToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        // 16 bytes give 22 characters.
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
