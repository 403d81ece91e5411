/*
 * Declares a property whose setter is also a two-argument function that takes the receiver and the
 * new value and returns Unit.
 */
package com.walletconnect

interface PropertySetter<T, V>: ReceiverProperty<T, V>, MutableProperty<V> {
    override val setter: PropertySetterFunction<T, V>
    
    public fun setValue(receiver: T, value: V)

    interface PropertySetterFunction<T, V>: MutableProperty.Setter<V>, TwoArgFunction<T, V, Unit>
}
