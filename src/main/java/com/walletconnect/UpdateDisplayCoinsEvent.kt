package com.walletconnect

/** EventBus event: The coins shown on the home asset list (or their order) changed. */
class UpdateDisplayCoinsEvent
