package com.walletconnect

/** A WalletConnect v2 pairing was deleted by the peer. */
class DisconnectEvent(val topic: String)
