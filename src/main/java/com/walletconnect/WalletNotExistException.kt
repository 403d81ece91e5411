package com.walletconnect

/** No wallet is stored on this device. */
class WalletNotExistException : Exception("wallet not exist")
