/*
 * Turns a list position into a chain entry by reading it from the list and passing index and entry
 * through the given selector.
 */
package com.walletconnect

internal class IndexedItemLookup(
    private val selector: Function2<Int, Pair<String, Boolean>, Pair<String, Boolean>>,
    private val items: List<Pair<String, Boolean>>,
) : Function1<Int, Pair<String, Boolean>> {
    override fun invoke(index: Int): Pair<String, Boolean> {
        val item = items[index]
        return selector.invoke(index, item)
    }
}
