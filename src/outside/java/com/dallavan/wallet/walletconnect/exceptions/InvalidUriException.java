/*
 * Checked exception with a fixed message for a WalletConnect URI that was rejected.
 */
package com.dallavan.wallet.walletconnect.exceptions;

public final class InvalidUriException extends Exception {

    public InvalidUriException() {
        super("Invalid WalletConnect URI");
    }

}
