package com.walletconnect

/** Posted on the EventBus when a wallet's cloud backup was deleted. */
class CloudWalletEvent
