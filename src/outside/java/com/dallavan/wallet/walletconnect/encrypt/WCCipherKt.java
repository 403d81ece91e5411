/*
 * Holds the cipher name, AES/CBC with PKCS7 padding, and the HMAC-SHA256 MAC name.
 */
package com.dallavan.wallet.walletconnect.encrypt;

public final class WCCipherKt {

    static final String CIPHER_ALGORITHM = "AES/CBC/PKCS7Padding";
    static final String MAC_ALGORITHM = "HmacSHA256";
}
