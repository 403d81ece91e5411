package com.walletconnect

/** EventBus event: A wallet backup (mnemonic, encrypted QR or cloud) was completed. */
class BackUpSuccessEvent
