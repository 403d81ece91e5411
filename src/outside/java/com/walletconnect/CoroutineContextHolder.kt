/*
 * A context with no elements: fold returns initial, get finds nothing, plus returns the other
 * context, and minusKey returns this object unchanged.
 */
package com.walletconnect

object CoroutineContextHolder : CoroutineContext, java.io.Serializable {
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = initial
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = null
    override fun plus(context: CoroutineContext): CoroutineContext = context
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = this
    override fun hashCode(): Int = 0
    override fun toString(): String = "EmptyCoroutineContext"
}
