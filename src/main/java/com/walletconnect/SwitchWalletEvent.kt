package com.walletconnect

/** EventBus event: The current wallet changed; tab, when set, is the home tab to show, and setDefault asks that tab to be kept as the default. */
class SwitchWalletEvent(val tab: String? = null, val setDefault: Boolean = false)
