package com.walletconnect

/** EventBus event: The backup state of the current wallet changed. */
class RefreshBackupStatusEvent
