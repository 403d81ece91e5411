/*
 * Declares storage that reads and replaces one optional WalletConnect session item.
 */
package com.dallavan.wallet.module.walletconnect.storage

interface WCSessionStore {
    fun getSession(): WCSessionStoreItem?
    fun setSession(item: WCSessionStoreItem?)
}
