package com.walletconnect

import java.io.Serializable

/**
 * This is only serializable in practice when both A and B are.
 */
data class Pair2<A,B>(val first: A, val second: B) : Serializable {
    override fun toString() = "($first, $second)"
}
