package com.dallavan.wallet.main.dex.kline

import com.dallavan.wallet.mode.response.dex.trade.DepthItem
import com.dallavan.wallet.util.BigDecimalUtil

/**
 * 降叙：由大到小
 */
internal object DescendingComparator : Comparator<DepthItem> {
    /**
     * Null items sort last. Equal prices return 0, so ties are reported as
     * equal.
     */
    override fun compare(o1: DepthItem?, o2: DepthItem?): Int {
        if (o1 == null) {
            return if (o2 == null) 0 else 1
        }
        if (o2 == null) {
            return -1
        }
        val result = BigDecimalUtil.compare(o1.p, o2.p)
        return if (result < 0) {
            1
        } else if (result > 0) -1 else 0
    }
}
