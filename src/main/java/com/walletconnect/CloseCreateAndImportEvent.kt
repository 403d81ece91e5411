package com.walletconnect

/** EventBus event: The create and import screens are to close. */
class CloseCreateAndImportEvent
