package com.walletconnect

/** EventBus event: The receive screen is to open. */
class OpenReceiveEvent
