package com.walletconnect

/**
 * Thrown when the imported key is already held by a stored wallet; [walletName] names that wallet.
 */
class WalletAlreadyExistsException(val walletName: String?) : Exception("Wallet already exists: $walletName")
