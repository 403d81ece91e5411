package com.walletconnect

/** EventBus event: Tokens were added to or removed from the wallet. */
class CoinListChangedEvent
