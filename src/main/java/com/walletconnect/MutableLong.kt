package com.walletconnect

/** A Long that a lambda or another object can change in place (the fee SignAndBroadcastFunction caps). */
class MutableLong {
    var value: Long = 0L
}
