package com.walletconnect

import com.walletconnect.web3.wallet.client.Wallet

/**
 * The WalletConnect v2 request waiting for the user's answer: [Content] while one is pending,
 * [Initial] once it has been answered or dropped.
 */
sealed class SessionRequestUI {
    object Initial : SessionRequestUI()

    data class Content(
        val peerUI: PeerUI,
        val topic: String,
        val requestId: Long,
        val param: String,
        val chain: String?,
        val method: String,
        val verifyContext: Wallet.Model.VerifyContext
    ) : SessionRequestUI()
}

/** Name, icon, url and description of the DApp on the other side of a session. */
data class PeerUI(
    val icon: String,
    val name: String,
    val url: String,
    val description: String
)
