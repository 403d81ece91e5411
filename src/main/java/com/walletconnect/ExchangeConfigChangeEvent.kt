package com.walletconnect

/** EventBus event: The exchange pair config changed. */
class ExchangeConfigChangeEvent
