package com.walletconnect

import com.dallavan.wallet.model.response.dapp.DAppItem

/**
 * An out-of-range index still throws, because the list lookup runs before null is returned.
 */
internal class DAppItemAccessor(
    private val list: List<DAppItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Content type of the lazy list entry: every item uses the default (null) type
        return list[index].let { null }
    }
}
