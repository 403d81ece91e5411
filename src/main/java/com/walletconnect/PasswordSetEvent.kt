package com.walletconnect

/** EventBus event: A password or PIN was set; the screen that asked for it closes. */
class PasswordSetEvent
