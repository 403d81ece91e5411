package com.walletconnect

/**
 * Thrown when the entered private key is not valid for the chosen coin.
 */
class InvalidPrivateKeyException : Exception("Invalid Private Key")
