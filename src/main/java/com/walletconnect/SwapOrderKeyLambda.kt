/*
 * Returns the given order unchanged as its key, ignoring the index.
 */
package com.walletconnect

import com.dallavan.wallet.compose.modules.swap.bean.SwapOrderBean

internal object SwapOrderKeyLambda : (Int, SwapOrderBean) -> Any {
    override fun invoke(index: Int, item: SwapOrderBean) = item
}
