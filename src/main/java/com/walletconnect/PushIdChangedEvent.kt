package com.walletconnect

/** EventBus event: The push registration id changed. */
class PushIdChangedEvent
