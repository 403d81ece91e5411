package com.walletconnect

/** EventBus event: The welcome pages opened the next screen; the welcome screen closes. */
class StartActivityEvent
