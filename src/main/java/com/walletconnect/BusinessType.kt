package com.walletconnect

/** A TRON staking operation: freezing TRX for a resource, or unfreezing it. */
enum class BusinessType {
    FREEZE,
    THAW
}
