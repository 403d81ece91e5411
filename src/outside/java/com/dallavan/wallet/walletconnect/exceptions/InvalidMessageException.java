/*
 * Checked exception with a fixed message for a message that was rejected.
 */
package com.dallavan.wallet.walletconnect.exceptions;

public final class InvalidMessageException extends Exception {

    public InvalidMessageException() {
        super("Invalid message");
    }

}
