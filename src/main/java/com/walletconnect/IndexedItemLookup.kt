package com.walletconnect

internal class IndexedItemLookup(
    private val selector: Function2<Int, Pair2<String, Boolean>, Pair2<String, Boolean>>,
    private val items: List<Pair2<String, Boolean>>,
) : Function1<Int, Pair2<String, Boolean>> {
    /**
     * Throws IndexOutOfBoundsException for an index outside items, before the selector is reached.
     */
    override fun invoke(index: Int): Pair2<String, Boolean> {
        val item = items[index]
        return selector.invoke(index, item)
    }
}
