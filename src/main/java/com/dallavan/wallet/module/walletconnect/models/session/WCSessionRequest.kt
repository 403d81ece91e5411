package com.dallavan.wallet.module.walletconnect.models.session

import com.dallavan.wallet.module.walletconnect.models.WCPeerMeta

/**
 * The session request a DApp sends when it opens a WalletConnect v1 connection.
 */
data class WCSessionRequest(
    val peerId: String,
    val peerMeta: WCPeerMeta,
    val chainId: Int?
)
