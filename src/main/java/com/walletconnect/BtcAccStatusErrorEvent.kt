package com.walletconnect

/** EventBus event: A BTC acceleration order failed; its screens close. */
class BtcAccStatusErrorEvent
