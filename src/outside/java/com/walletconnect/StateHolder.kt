package com.walletconnect

/**
 * Holds a value together with its scope and the block that produces it.
 */
class StateHolder<T> {
    /**
     * All three fields start null and stay unset until assigned.
     */
    var value: T? = null
    var scope: HolderScope? = null
    var block: ((StateScope<T>) -> T)? = null
}
