/*
 * Holds a single txpush flag, which stays false until setTxpush is called.
 */
package com.dallavan.wallet.mode.response.wallet;

public final class WalletConfig {

    private boolean txpush;

    public final boolean getTxpush() {
        return txpush;
    }

    public final void setTxpush(boolean txpush) {
        this.txpush = txpush;
    }

}
