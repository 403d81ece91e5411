package com.walletconnect

/** EventBus event: The DApp page is to show the tab of a coin. */
class SwitchTabEvent(val coin: String? = null)
