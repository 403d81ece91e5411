package com.dallavan.wallet.main.find.dex.kline

import com.dallavan.wallet.mode.response.dex.trade.DepthItem

/** Copies one side of a pushed order book, so sorting and cutting it leaves the cached book as it was. */
object DepthItemConverter {
    @JvmStatic
    fun convert(items: List<DepthItem>?): MutableList<DepthItem> = ArrayList(items ?: emptyList())
}
