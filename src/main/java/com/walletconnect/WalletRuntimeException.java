/*
 * Unchecked exception that carries an optional message and no other state.
 */
package com.walletconnect;

import androidx.annotation.Nullable;

public final class WalletRuntimeException extends RuntimeException {

    public WalletRuntimeException(@Nullable String message) {
        super(message);
    }
}
