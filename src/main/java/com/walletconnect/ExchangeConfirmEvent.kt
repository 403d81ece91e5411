package com.walletconnect

/** EventBus event: An exchange was confirmed. */
class ExchangeConfirmEvent
