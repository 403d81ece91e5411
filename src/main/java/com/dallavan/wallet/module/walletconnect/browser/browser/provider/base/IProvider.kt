package com.dallavan.wallet.module.walletconnect.browser.browser.provider.base

import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.module.walletconnect.browser.browser.web3view.Web3View
import com.google.gson.JsonObject

/**
 * A chain's provider in the DApp browser: the script the page gets and the answers to what the
 * page asks through it.
 */
interface IProvider {
    val coin: String

    /** The name the page's provider object is reachable under (window[network]). */
    val network: String

    /** Raw resource holding the provider library the init script builds on. */
    val providerJsRawResId: Int

    /** The script that creates the provider for the wallet; [params] holds address, chainId, rpcUrl. */
    fun loadInitJs(params: JsonObject): String

    fun handleMessage(
        context: FragmentActivity,
        web3View: Web3View,
        dAppItem: DAppItem,
        id: Long,
        business: String,
        message: JsonObject
    )
}
