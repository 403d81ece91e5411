/*
 * Returns the name-and-flag pair unchanged; the index is accepted only to fit the two-argument
 * function shape.
 */
package com.walletconnect

internal object IndexedItemSelector : Function2<Int, Pair<String, Boolean>, Pair<String, Boolean>> {
    @Suppress("UNUSED_PARAMETER")
    fun selectItem(index: Int, item: Pair<String, Boolean>): Pair<String, Boolean> = item

    override fun invoke(index: Int, item: Pair<String, Boolean>): Pair<String, Boolean> = selectItem(index, item)
}
