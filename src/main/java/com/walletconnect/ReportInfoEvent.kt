package com.walletconnect

/** EventBus event: The device info is to be reported to the backend (posted sticky). */
class ReportInfoEvent
