package com.walletconnect

/** EventBus event: A wallet was renamed. */
class WalletNameChangedEvent
