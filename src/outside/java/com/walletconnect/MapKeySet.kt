/*
 * Exposes the keys of a BackingMap as a live mutable set: size, lookup, iteration, removal and
 * clear all act on the map, while add and addAll are rejected.
 */
package com.walletconnect

internal class MapKeySet<E : Any>(private val backing: BackingMap<E, *>) : AbstractMutableSet<E>() {
    override val size: Int get() = backing.size

    override fun contains(element: E): Boolean = backing.containsKey(element)

    override fun add(element: E) = throw UnsupportedOperationException()

    override fun addAll(elements: Collection<E>) = throw UnsupportedOperationException()

    override fun iterator(): MutableIterator<E> = backing.keysIterator()

    override fun isEmpty(): Boolean = backing.isEmpty()

    override fun clear() = backing.clear()

    override fun remove(element: E) =
        backing.removeKey(element) >= 0

    override fun removeAll(elements: Collection<E>): Boolean {
        // Checked before delegating, so an immutable map fails even when nothing would be removed.
        backing.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        backing.checkIsMutable()
        return super.retainAll(elements)
    }
}
