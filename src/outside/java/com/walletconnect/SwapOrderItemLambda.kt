/*
 * Renders one paged order row, passing the selected flag and url click callback through.
 */
package com.walletconnect

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dallavan.wallet.compose.modules.swap.bean.SwapOrderBean

internal class SwapOrderItemLambda(
    private val selected: Boolean,
    private val onClick: (url: String) -> Unit,
) {
    @Composable
    fun LazyItemScope.RenderOrderItem(index: Int, bean: SwapOrderBean?) {
        // Null entries, such as unloaded placeholders, render nothing.
        bean?.let {
            showRecordItem(selected, it, onClick)
        }
    }
}
