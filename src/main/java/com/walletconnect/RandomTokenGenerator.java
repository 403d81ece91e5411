package com.walletconnect;

import android.util.Base64;

import java.security.SecureRandom;

public final class RandomTokenGenerator {
    public static final SecureRandom random = new SecureRandom();

    public static String generateToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        // Flag 11 is URL_SAFE | NO_WRAP | NO_PADDING (8+2+1). 16 bytes give 22 characters.
        return Base64.encodeToString(bytes, 11);
    }
}
