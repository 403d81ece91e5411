package com.walletconnect

/** EventBus event: A result screen closed after an error; the screen below reloads. */
class RefreshEvent
