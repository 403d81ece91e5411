package com.walletconnect

/** EventBus event: The current wallet was switched (posted sticky for screens opened later). */
class RefreshWalletEvent
