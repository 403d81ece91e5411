/*
 * Declares a readable property that can also be called as a no-argument function returning V.
 */
package com.walletconnect

public interface PropertyDelegate2<V> : ReadableProperty<V>, () -> V {

    public interface GetterType<V> : ReadableProperty.GetterBase<V>, () -> V

    public val getter: GetterType<V>
    public val delegate: Any?

    public fun get(): V
}
