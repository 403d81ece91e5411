package com.walletconnect

/** Whose account a TRON resource is frozen for: the wallet's own, or another address. */
enum class Receiver {
    SELF,
    OTHERS
}
