package com.walletconnect

/** EventBus event: The "no data" tip of the chain picker was tapped. */
class NoDataTipClickEvent
