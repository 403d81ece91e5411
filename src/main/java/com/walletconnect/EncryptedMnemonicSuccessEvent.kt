package com.walletconnect

/** EventBus event: The encrypted mnemonic QR was read back successfully. */
class EncryptedMnemonicSuccessEvent
