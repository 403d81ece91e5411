package com.walletconnect

/** EventBus event: A WalletConnect message is to show (for the session of topic). */
class WCToastEvent(val topic: String? = null)
