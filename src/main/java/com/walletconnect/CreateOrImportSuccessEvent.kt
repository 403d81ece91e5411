package com.walletconnect

/** EventBus event: The create or import flow finished; its screens close. */
class CreateOrImportSuccessEvent
