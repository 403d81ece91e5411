package com.walletconnect

/** EventBus event: A deep link or WalletConnect uri to open (posted sticky). */
class JumpPageEvent(val data: String = "")
