package com.walletconnect

/** EventBus event: The legal currency unit changed. */
class UpdateLegalUnitEvent(val unit: String = "")
