package com.walletconnect

/**
 * A recommended network (chain RPC) from the backend's list: what the custom-network screen shows
 * and copies into a ChainItem.
 */
data class NetworkItem(
    var coinSymbol: String = "",
    var chainFullName: String = "",
    var rpc: String = "",
    var chainId: String = "",
    var browser: String = "",
    var logo: String = "",
)
