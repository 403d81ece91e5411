/*
 * A contract for reading and replacing a stored session item.
 */
package com.dallavan.wallet.walletconnect.storage;

public interface WCSessionStore {
    WCSessionStoreItem getSession();

    void setSession(WCSessionStoreItem session);
}
