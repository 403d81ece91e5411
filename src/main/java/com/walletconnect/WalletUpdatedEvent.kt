package com.walletconnect

/** EventBus event: A wallet was created, imported or restored (posted sticky). */
class WalletUpdatedEvent
