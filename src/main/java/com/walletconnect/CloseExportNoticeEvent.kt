package com.walletconnect

/** EventBus event: The private key export opened; its notice screen closes. */
class CloseExportNoticeEvent
