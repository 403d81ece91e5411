/*
 * Checked exception with a fixed message for a received HMAC that differs from the computed one.
 */
package com.dallavan.wallet.walletconnect.exceptions;

public final class InvalidHmacException extends Exception {

    public InvalidHmacException() {
        super("Received and computed HMAC doesn't mach");
    }

}
