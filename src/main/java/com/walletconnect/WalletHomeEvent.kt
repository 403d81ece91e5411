package com.walletconnect

/** EventBus event: The create or import flow is done; its screens close and home shows. */
class WalletHomeEvent
