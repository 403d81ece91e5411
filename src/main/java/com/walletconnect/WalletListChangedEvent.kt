package com.walletconnect

/** EventBus event: Wallets were added or removed. */
class WalletListChangedEvent
