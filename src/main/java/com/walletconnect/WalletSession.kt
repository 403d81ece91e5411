package com.walletconnect

/** The wallet that approved a WalletConnect v2 session: its key, name and address on the chain type. */
data class WalletSession(
    val topic: String,
    val name: String,
    val keyId: String,
    val address: String,
    val chainType: String
)
