/*
 * Returns the given token unchanged and ignores the index, so it fits wherever an index-and-item
 * function is expected.
 */
package com.walletconnect

import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem

internal object TokenItemKeySelector : Function2<Int, TokenItem, TokenItem> {
    @Suppress("UNUSED_PARAMETER")
    fun selectTokenItem(index: Int, item: TokenItem): TokenItem = item

    override fun invoke(index: Int, item: TokenItem): TokenItem = selectTokenItem(index, item)
}
