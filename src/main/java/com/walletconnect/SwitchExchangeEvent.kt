package com.walletconnect

/** EventBus event: The exchange tab is to show. */
class SwitchExchangeEvent
