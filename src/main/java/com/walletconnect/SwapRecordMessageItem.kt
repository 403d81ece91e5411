/*
 * Shows a retry button carrying the error's own message; pressing it refreshes the paging items.
 */
package com.walletconnect

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems
import com.dallavan.wallet.compose.modules.swap.bean.SwapOrderBean

internal class SwapRecordMessageItem(
    private val error: Throwable,
    private val items: LazyPagingItems<SwapOrderBean>,
) {
    @Composable
    fun LazyItemScope.RenderMessageItem() {
        // Requires a MessageException, or the cast throws.
        RetryButton(
            message = (error as MessageException).message,
            onRetry = { items.refresh() }
        )
    }
}
