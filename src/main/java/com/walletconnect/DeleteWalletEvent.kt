package com.walletconnect

/** EventBus event: A wallet was deleted. */
class DeleteWalletEvent
