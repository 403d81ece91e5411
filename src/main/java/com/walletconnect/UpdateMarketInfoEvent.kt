package com.walletconnect

/** EventBus event: Market info settings changed; prices reload. */
class UpdateMarketInfoEvent
