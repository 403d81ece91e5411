package com.dallavan.wallet.main.dex.kline

import com.dallavan.wallet.mode.response.dex.trade.DepthItem
import com.dallavan.wallet.util.BigDecimalUtil

/**
 * 正向：价格从低到高
 */
internal object AscendingComparator : Comparator<DepthItem> {
    /**
     * Null items sort first. Equal prices return 0, so ties are reported as
     * equal.
     */
    override fun compare(o1: DepthItem?, o2: DepthItem?): Int {
        if (o1 == null) {
            return if (o2 == null) 0 else -1
        }
        if (o2 == null) {
            return 1
        }
        val c = BigDecimalUtil.compare(o1.p, o2.p)
        return if (c < 0) {
            -1
        } else if (c > 0) 1 else 0
    }
}
