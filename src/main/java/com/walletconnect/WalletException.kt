/*
 * Wraps a lower-level exception with a wallet message, keeping it as the cause.
 */
package com.walletconnect

class WalletException(msg: String, parent: Exception) : Exception(msg, parent)
