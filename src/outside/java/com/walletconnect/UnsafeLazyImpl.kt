/*
 * Computes the value on the first read of value, stores it and drops the initializer, with no
 * synchronization between threads.
 */
package com.walletconnect

import java.io.Serializable

class UnsafeLazyImpl<out T>(initializer: () -> T): Lazy<T>, Serializable {

    private var initializer: (() -> T)? = initializer

    /**
     * A sentinel marks the unset state, so a null result still counts as initialized.
     */
    private var _value: Any? = UninitializedValue

    override fun isInitialized(): Boolean = _value !== UninitializedValue

    @Suppress("UNCHECKED_CAST")
    override val value: T
        get() = if (_value !== UninitializedValue)
            _value as T
        else {
            initializer!!().also {
                _value = it
                initializer = null
            }
        }

    override fun toString(): String =
        if (isInitialized()) value.toString() else "Lazy value not initialized yet."
}
