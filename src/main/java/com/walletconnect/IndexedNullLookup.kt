/*
 * Maps each valid index to null, while items[index] still throws for an out-of-range index.
 */
package com.walletconnect

internal class IndexedNullLookup(
    private val items: List<Pair<String, Boolean>>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
