package com.walletconnect

/** EventBus event: The WalletConnect request dialog on screen is to close before a new one opens. */
class FinishWCDialogEvent
