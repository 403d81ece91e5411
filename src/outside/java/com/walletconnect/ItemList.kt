/*
 * A collection of ListItem values with positional lookup by index.
 */
package com.walletconnect

interface ItemList: Collection<ListItem> {

    fun get(index: Int): ListItem
}
