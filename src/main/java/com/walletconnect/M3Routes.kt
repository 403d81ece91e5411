package com.walletconnect

/** Routes of the screens ComposeM3Activity hosts, besides AboutRoute. */
object M3Routes {
    fun displayModeRoute(): String = "preference/display_mode"
}

object MultiChainRoutes {
    const val multiChainAssetPage = "wallet/multi_chain_asset"
}
