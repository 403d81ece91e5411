package com.walletconnect

/** EventBus event: The wallet id (wid) was refreshed (posted sticky). */
class WidRefreshEvent
