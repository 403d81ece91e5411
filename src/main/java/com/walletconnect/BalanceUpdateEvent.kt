package com.walletconnect

/** EventBus event: Balances changed (a transfer, vote or delegation was sent); balance views reload. */
class BalanceUpdateEvent
