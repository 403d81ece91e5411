/*
 * Final body carrying one txpush flag; its only constructor takes the flag, so a value is always
 * supplied at creation.
 */
package com.dallavan.wallet.mode.body.wallet;

public final class UpdateWalletConfigBody {
    private boolean txpush;

    public UpdateWalletConfigBody(boolean txpush) {
        this.txpush = txpush;
    }

    public final boolean getTxpush() {
        return txpush;
    }

    public final void setTxpush(boolean txpush) {
        this.txpush = txpush;
    }
}
