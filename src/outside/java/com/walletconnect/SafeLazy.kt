/*
 * Computes a value once on first access, using double-checked locking on the given lock or on the
 * instance itself. cachedValue holds gf7.a, compared by identity, until a value is stored. If the
 * initializer throws, nothing is stored and the next access retries.
 */
package com.walletconnect

import java.io.Serializable

class SafeLazy<T>(initializer: () -> T, lock: Any? = null) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    @Volatile private var cachedValue: Any? = gf7.a
    private val lock = lock ?: this

    override val value: T
        get() {
            val current = cachedValue
            if (current !== gf7.a) {
                @Suppress("UNCHECKED_CAST")
                return current as T
            }

            // Re-reading under the lock keeps two threads that both missed the fast path from both
            // running the initializer.
            return synchronized(lock) {
                val currentLocked = cachedValue
                if (currentLocked !== gf7.a) {
                    @Suppress("UNCHECKED_CAST") (currentLocked as T)
                } else {
                    val newValue = initializer!!()
                    cachedValue = newValue
                    // Dropping the initializer after success releases whatever it captured.
                    initializer = null
                    newValue
                }
            }
        }

    override fun isInitialized(): Boolean = cachedValue !== gf7.a

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."
}
