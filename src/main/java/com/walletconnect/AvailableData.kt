package com.walletconnect

/** A TRX resource's remaining amount against its limit, as the stake screen shows them. */
data class AvailableData(val available: String, val all: String)
