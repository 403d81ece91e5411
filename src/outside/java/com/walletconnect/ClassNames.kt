/*
 * Memoizes the result of KClassNames.nameOf for each class reference: name reads the cache and, on
 * a miss, computeName computes the name and stores it.
 */
package com.walletconnect

private val classNameCache = com.walletconnect.KClassNames.newCache()

val com.walletconnect.KClassRef<*>.name: String
    get() = classNameCache[this] ?: computeName()

fun com.walletconnect.KClassRef<*>.computeName(): String {
    val result = com.walletconnect.KClassNames.nameOf(this)
    classNameCache[this] = result
    return result
}
