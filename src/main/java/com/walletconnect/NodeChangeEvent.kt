package com.walletconnect

/** EventBus event: A staking node was chosen. */
class NodeChangeEvent(val validator: String? = null)
