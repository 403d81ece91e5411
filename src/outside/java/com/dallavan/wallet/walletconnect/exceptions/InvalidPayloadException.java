/*
 * Checked exception with a fixed message for a rejected encryption payload.
 */
package com.dallavan.wallet.walletconnect.exceptions;

public final class InvalidPayloadException extends Exception {

    public InvalidPayloadException() {
        super("Invalid WCEncryptionPayload");
    }

}
