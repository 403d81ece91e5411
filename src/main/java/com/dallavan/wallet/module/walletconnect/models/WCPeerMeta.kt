package com.dallavan.wallet.module.walletconnect.models

import java.io.Serializable

/**
 * Name, url, description and icons a peer of a WalletConnect session tells the other side.
 */
data class WCPeerMeta(
    val name: String,
    val url: String,
    val description: String? = null,
    val icons: List<String> = listOf()
) : Serializable
