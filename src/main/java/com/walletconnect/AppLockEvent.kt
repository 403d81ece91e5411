package com.walletconnect

/** EventBus event: The app lock is to show, then the deep link in data (if any) opens (posted sticky). */
class AppLockEvent(val data: String = "")
