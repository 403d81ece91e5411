/*
 * Abstract collection base whose subclasses must supply both size and add.
 */
package com.walletconnect

import java.util.AbstractCollection

abstract class AbstractSizedCollection<E> : AbstractCollection<E>() {
    abstract override val size: Int

    abstract override fun add(element: E): Boolean
}
