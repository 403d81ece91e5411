package com.walletconnect

/** EventBus event: A wallet was created and its id registered. */
class WalletCreatedEvent
