/*
 * Function object that unboxes a numeric argument to Int, reads that list element, and returns
 * null.
 */
package com.walletconnect

class LegalUnitIndexKey(private val list: List<*>) : kotlin.jvm.internal.Lambda<Any?>(1), (Any?) -> Any? {
    fun invoke(i: Int): Any? {
        list[i]
        return null
    }

    override fun invoke(o: Any?): Any? {
        return invoke((o as Number).toInt())
    }
}
