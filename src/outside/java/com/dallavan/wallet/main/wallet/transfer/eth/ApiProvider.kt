/*
 * Exposes a WalletApi built by ServiceLocator.createService, which runs again on every access to
 * api.
 */
package com.dallavan.wallet.main.wallet.transfer.eth

import com.dallavan.wallet.api.WalletApi
import com.walletconnect.ServiceLocator

object ApiProvider {
    val api: WalletApi
        get() = ServiceLocator.createService(WalletApi::class.java)
}
