package com.walletconnect

/** EventBus event: A WalletConnect message is to show. */
class WCToastEvent
