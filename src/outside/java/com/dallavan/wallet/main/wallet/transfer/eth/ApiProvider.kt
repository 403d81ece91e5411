package com.dallavan.wallet.main.wallet.transfer.eth

import com.dallavan.wallet.api.WalletApi
import com.dallavan.wallet.base.http.HttpHelper

object ApiProvider {
    /**
     * Creates a new API instance on each access; the activity caches one through lazy.
     */
    val api: WalletApi
        get() = HttpHelper.create(WalletApi::class.java)
}
