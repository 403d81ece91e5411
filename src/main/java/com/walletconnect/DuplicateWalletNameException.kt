package com.walletconnect

/**
 * Thrown when another stored wallet already has the chosen name.
 */
class DuplicateWalletNameException : Exception("Duplicate Wallet Name")
