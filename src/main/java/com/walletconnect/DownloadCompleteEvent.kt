package com.walletconnect

/** EventBus event: The app update download finished. */
class DownloadCompleteEvent
