package com.dallavan.wallet.module.walletconnect2.ui

import com.walletconnect.web3.wallet.client.Wallet

/** One active v2 session as the connection screens show it; id is the topic's hash. */
data class ConnectionItem(
    val id: Int,
    val session: Wallet.Model.Session,
    val name: String,
    val uri: String,
    val logo: String?
)
