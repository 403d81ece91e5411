/*
 * Checked exception with a fixed message for a session that was rejected.
 */
package com.dallavan.wallet.walletconnect.exceptions;

public final class InvalidSessionException extends Exception {

    public InvalidSessionException() {
        super("Invalid session");
    }

}
