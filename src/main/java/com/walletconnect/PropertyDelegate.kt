/*
 * Functional interface for read-only property delegates, so a lambda can be used with by.
 */
package com.walletconnect

import kotlin.reflect.KProperty

fun interface PropertyDelegate<in T, out V> {
    operator fun getValue(thisRef: T, property: KProperty<*>): V
}
